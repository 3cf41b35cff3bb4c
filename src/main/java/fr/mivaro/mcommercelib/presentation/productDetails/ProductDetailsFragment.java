/*
 * Shows one product's details and lets the user add it to the cart or ask for a back-in-stock
 * alert. A presenter must be supplied through setPresenter before the view is created, because
 * onCreateView calls presenter.start() once the views are bound. The presenter then calls back
 * showProduct, which stores the product and runs populateProduct and fillDescription to fill or
 * hide each detail row. User actions go back to the presenter: addProduct, alertUser, openCart and
 * the navigation calls. Its results come in through onProductAdded, refreshCartInfo and the error
 * and alert callbacks.
 */
package fr.mivaro.mcommercelib.presentation.productDetails;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hybris.mobile.lib.commerce.data.order.CartModification;
import com.hybris.mobile.lib.commerce.data.product.Image;
import com.hybris.mobile.lib.commerce.data.product.Price;
import com.hybris.mobile.lib.commerce.query.SpecificUser;
import com.viewpagerindicator.CirclePageIndicator;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.ModuloModel;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.helper.StringHelper;
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.presentation.common.QuantityAdapter;
import fr.mivaro.mcommercelib.presentation.custom.AvailablePresenter;
import fr.mivaro.mcommercelib.presentation.custom.CartBarView;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;
import fr.mivaro.mcommercelib.presentation.custom.TextAvailablePresenter;
import fr.mivaro.mcommercelib.presentation.custom.ValidatedEditText;
import fr.mivaro.mcommercelib.utilities.CommonGeneralUtils;
import fr.mivaro.mcommercelib.utilities.UtilCollection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Acts as the contract's View for the presenter and as the click listener for the optional back
 * button.
 */
public class ProductDetailsFragment extends BaseFragment implements ProductDetailsContract.View, View.OnClickListener {
    public static final String FRAGMENT_TAG = "ProductDetailsFragment";
    private static String ARG_CART_SHOWN = "args_cart_shown";
    /**
     * Holds one formatter per fragment instance, producing two-digit day, month and year separated
     * by slashes for the legal emission date.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.FRANCE);
    public static final String EMAIL = "email";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    /**
     * Only this id makes onCreateDialog build the modulo list dialog; any other id gets an empty
     * dialog.
     */
    static final int CUSTOM_DIALOG_ID = 0;

    @BindView(R.id.btn_back_up)
    @Nullable
    ImageView mBtnBack;

    @BindView(R.id.title_text)
    CustomTextView titleTextView;
    @BindView(R.id.product_price_text)
    CustomTextView priceTextView;
    @BindView(R.id.item_data_view_pager_indicator)
    CirclePageIndicator titleIndicator;
    @BindView(R.id.product_description)
    CustomTextView descriptionTextView;
    @BindView(R.id.availability_text)
    CustomTextView availabilityTextView;
    @Nullable
    @BindView(R.id.picto_availability)
    ImageView picto_availaibily;
    @BindView(R.id.product_quantity_spinner)
    Spinner quantitySpinner;
    @BindView(R.id.add_to_cart)
    CustomButton addToCartButton;
    @Nullable
    @BindView(R.id.product_alert_stock)
    CustomButton alertProductInStock;
    @BindView(R.id.item_data_view_pager_viewpager)
    ViewPager viewPager;

    /**
     * These fields are null until alertProductInStock builds the alert dialog, and they are
     * replaced each time that dialog is opened again.
     */
    ValidatedEditText mEmail,mLastName,mFirstname;


    @BindView(R.id.product_presentation)
    TextView productPresentation;
    @BindView(R.id.product_presentation_title)
    TextView productPresentationTitle;
    @BindView(R.id.mode_collage)
    TextView modeCollage;
    @BindView(R.id.mode_collage_title)
    TextView modeCollageTitle;
    @BindView(R.id.validate_zone)
    TextView validateZone;
    @BindView(R.id.validate_zone_title)
    TextView validateZoneTitle;
    @BindView(R.id.validate_permanent)
    TextView permanentValidation;
    @BindView(R.id.validate_permanent_title)
    TextView permanentValidationTitle;
    @BindView(R.id.emission_date)
    TextView emissionDate;
    @BindView(R.id.emission_date_title)
    TextView emissionDateTitle;
    @BindView(R.id.dimensions)
    TextView dimensions;
    @BindView(R.id.dimensions_title)
    TextView dimensionsTitle;
    @BindView(R.id.legal)
    TextView legal;
    @BindView(R.id.legal_title)
    TextView legalTitle;
    @BindView(R.id.destination)
    TextView destination;
    @Nullable
    @BindView(R.id.destination_title)
    TextView destinationTitle;
    @BindView(R.id.amount_stamps_title)
    TextView amountStampsTitle;
    @BindView(R.id.amount_stamps)
    TextView amountStamps;
    @Nullable
    @BindView(R.id.weight)
    TextView weight;
    @Nullable
    @BindView(R.id.product_weight_title)
    TextView productWeightTitle;
    @BindView(R.id.product_weight)
    TextView productWeight;
    @Nullable
    @BindView(R.id.detail_shipment)
    LinearLayout detail_shipment;
    @Nullable
    @BindView(R.id.shipment_title)
    TextView shipmentTitle;
    @BindView(R.id.shipment)
    TextView shipment;
    @Nullable
    @BindView(R.id.detail_destination)
    LinearLayout detail_destination;
    @Nullable
    @BindView(R.id.detail_weight)
    LinearLayout detail_weight;
    @Nullable
    @BindView(R.id.modulo)
    CustomTextView modulo;

    @Nullable
    @BindView(R.id.product_soumis_degressivite_TV)
    TextView product_soumis_degressivite_TV;

    @Nullable
    @BindView(R.id.tableLayoutDegressivite)
    TableLayout tableLayoutDegressivite;

    @Nullable
    @BindView(R.id.linear_modulo)
    LinearLayout linear_modulo;

    @Nullable
    @BindView(R.id.divider_container_product_fiche)
    View dividerContainerProductFiche;



    @BindView(R.id.characteristics)
    TextView characteristics;
    @BindView(R.id.characteristics_title)
    TextView characteristicsTitle;

    /**
     * Taken from the base class in initViews and may be null, so every use checks for null first.
     */
    CartBarView cartBarView;

    /**
     * Starts empty in initViews and is refilled by updateImageViewPagerIndicator whenever a
     * product is shown.
     */
    private ImagePagerAdapter imageAdapter;
    /**
     * Drives the availability text, the add-to-cart and alert buttons, the quantity spinner and
     * the availability icon from one product.
     */
    private AvailablePresenter availablePresenter;

    /**
     * Built with a list for a quantity of zero, then replaced with the product's capped stock in
     * populateProduct.
     */
    private QuantityAdapter quantityAdapter;

    /**
     * Stays null until showProduct, so addProductToCart does nothing before the product arrives.
     */
    private ProductModel product;

    /**
     * Opening the cart is left to the presenter. This listener is attached only when the cart bar
     * exists.
     */
    private View.OnClickListener cartBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.openCart();
        }
    };

    /**
     * Passes the current product and the tapped page index so the full-screen viewer can open on
     * the same image.
     */
    private ImagePagerAdapter.ImagePagerAdapterListener imagePagerAdapterListener = new ImagePagerAdapter.ImagePagerAdapterListener() {
        @Override
        public void onClickOnImage(int imagePosition) {
            presenter.openProductImageFullScreen(product, imagePosition);
        }
    };

    /**
     * Builds a fragment whose arguments make shownCart return true, so initViews shows the cart
     * bar.
     */
    public static ProductDetailsFragment newInstance() {
        Bundle args = new Bundle();
        args.putBoolean(ARG_CART_SHOWN, true);
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, but with the cart flag set to false, so the cart bar keeps its inflated
     * visibility.
     */
    public static ProductDetailsFragment newInstancelWithoutCart() {
        Bundle args = new Bundle();
        args.putBoolean(ARG_CART_SHOWN, false);
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned through setPresenter. It must be set before onCreateView runs, or presenter.start()
     * there has nothing to call.
     */
    private ProductDetailsContract.Presenter presenter;

    /**
     * Hides the soft keyboard using the window token of the activity's content view. A null
     * activity makes this a no-op.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.findViewById(android.R.id.content);
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    /**
     * Adds one table row per volume price to tableLayoutDegressivite, appending after any rows
     * already present. The range text depends on whether a maximum exists: min 1 and max 9 give
     * "De 1 à 9", while min 10 with no max gives "A partir de 10".
     */
    public void createRowsDegressivite() {
        List<Price> products = product.getVolumePrices();

        for(int i=0; i<products.size(); i++){
            TableRow tableRow = new TableRow(getActivity());
            tableRow.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            TextView qteTV = new CustomTextView(getActivity());
            TextView valueTV = new CustomTextView(getActivity());
            if(products.get(i).getMaxQuantity()!=null){
                qteTV.setText("De "+products.get(i).getMinQuantity().toString()+" à "+products.get(i).getMaxQuantity());
                valueTV.setText(products.get(i).getFormattedValue());
            }else{
                qteTV.setText(new StringBuilder().append("A partir de ").append(products.get(i).getMinQuantity().toString()).toString());
                valueTV.setText(products.get(i).getFormattedValue());
            }
            // Both views are inserted at index 0, so qteTV, added last, ends up in the first
            // column and the price in the second.
            tableRow.addView(valueTV,0);
            tableRow.addView(qteTV,0);
            valueTV.setGravity(Gravity.RIGHT);
            qteTV.setGravity(Gravity.LEFT);
            tableRow.setPadding(0,10,0,10);
            tableLayoutDegressivite.addView(tableRow);
        }
    }

    /** Creates the dialog matching the given id. */
    protected Dialog onCreateDialog(int id) {
        // A new Dialog is built on every call, so the modulo list is recreated and mDialogListView
        // is reassigned each time the row is tapped.
        final Dialog dialog = new Dialog(getActivity());
        switch (id) {
            case CUSTOM_DIALOG_ID:
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The dialog layout and its ids come from the library's own R class, not the app's
                // R used by the bindings.
                dialog.setContentView(fr.mivaro.mcommercelib.R.layout.mc_modulo_dialog_layout);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                mDialogListView = (ListView) dialog.findViewById(fr.mivaro.mcommercelib.R.id.dialoglist);
                ListModuloAdapter adapter = new ListModuloAdapter(getActivity(), getModuloItems());
                mDialogListView.setAdapter(adapter);
                // Tapping any row only closes the dialog. The selected position is not used.
                mDialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
        return dialog;
    }

    private ListView mDialogListView;

    /**
     * Returns a display-only list that mixes plain String section headings with ModuloModel rows,
     * which is why it is typed as a list of Object. Separator entries use false and an empty third
     * value. The same ModuloModel instances, such as modulo20, appear in several sections.
     */
    private ArrayList<Object> getModuloItems() {
        ModuloModel modulo20 = new ModuloModel("Jusqu'à 20g", true, "1");
        ModuloModel modulo100 = new ModuloModel("Jusqu'à 100g", true, "2");
        ModuloModel modulo250 = new ModuloModel("Jusqu'à 250g", true, "4");
        ModuloModel modulo250eur = new ModuloModel("Jusqu'à 250g", true, "5");
        ModuloModel modulo500 = new ModuloModel("Jusqu'à 500g", true, "6");
        ModuloModel modulo500eur = new ModuloModel("Jusqu'à 500g", true, "8");
        ModuloModel modulo3kg = new ModuloModel("Jusqu'à 3kg", true, "8");
        ModuloModel modulo3kgeur = new ModuloModel("Jusqu'à 3kg", true, "14");
        ModuloModel ecopli_separator = new ModuloModel("Ecopli", false, "");
        ModuloModel lvlp_separator = new ModuloModel("Lettre Verte & Lettre Prioritaire", false, "");
        ModuloModel lp_separator = new ModuloModel("Lettre Prioritaire", false, "");


        ArrayList<Object> l = new ArrayList<Object>();
        l.add("ENVOI EN FRANCE METROPOLITAINE");
        l.add(ecopli_separator);
        l.add(modulo20);
        l.add(modulo100);
        l.add(modulo250);
        l.add(lvlp_separator);
        l.add(modulo20);
        l.add(modulo100);
        l.add(modulo250);
        l.add(modulo500);
        l.add(modulo3kg);
        l.add("ENVOI EN EUROPE & DANS LE MONDE");

        l.add(lp_separator);
        l.add(modulo20);
        l.add(modulo100);
        l.add(modulo250eur);
        l.add(modulo500eur);
        l.add(modulo3kgeur);

        return l;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the library layout without attaching it. The ButterKnife binding must come
        // before initViews, because initViews uses the bound fields.
        View view = inflater.inflate(fr.mivaro.mcommercelib.R.layout.mc_fragment_product_detail, container, false);
        ButterKnife.bind(this, view);

        initViews();

        //leave this call at the end so views are initialized
        presenter.start();

        return view;
    }

    private void initViews() {
        // The back button exists only in some layouts, hence the null check.
        if(mBtnBack != null)mBtnBack.setOnClickListener(this);

        // On phones the action bar with title, back and cart quantity is set up here. Tablets skip
        // it, and refreshCartInfo skips the matching onUpdateCart call for the same reason.
        if (!MCMManager.getInstance().isDeviceTablet()) {
            initActionBarWithTitleAndHomeAndBackButtonWithCartAndQuantityCart(getString(fr.mivaro.mcommercelib.R.string.mc_shop_title));
        }
        cartBarView = getCartBarView();
        imageAdapter = new ImagePagerAdapter(new ArrayList<Image>(), getActivity(), viewPager, imagePagerAdapterListener);
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addProductToCart();
            }
        });

        // The alert button is optional in the layout. enableAddToCartButton also checks it for
        // null.
        if (alertProductInStock != null) {
            alertProductInStock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertProductInStock();
                }
            });
        }

        // Visibility is only switched on when the cart flag is set; otherwise the bar keeps the
        // visibility it was inflated with, while the click listener is attached either way.
        if (cartBarView != null) {
            if (shownCart())
                cartBarView.setVisibility(View.VISIBLE);
            cartBarView.setOnClickListener(cartBarListener);
        }

        availablePresenter = new TextAvailablePresenter(availabilityTextView,
                addToCartButton,
                alertProductInStock,
                quantitySpinner,
                picto_availaibily);

        if (quantitySpinner != null) {
            // Starts the spinner with the list for a stock of zero, until populateProduct rebuilds
            // it from the real stock level.
            quantityAdapter = new QuantityAdapter(getActivity(), android.R.layout.simple_spinner_item, UtilCollection.buildQuantityList(0));
            quantitySpinner.setAdapter(quantityAdapter);
        }
    }

    /**
     * Opens a back-in-stock alert dialog prefilled with the user's first name, last name and user
     * id. The dialog stays open until all three fields pass validation.
     */
    private void alertProductInStock() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(fr.mivaro.mcommercelib.R.layout.mc_alert_product_in_stock);
        dialog.setCancelable(true);

        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog width is 90% of the visible display frame: for example, a frame 1080 pixels
        // wide gives 972.
        lp.width  = (int)(displayRectangle.width() * 0.9f);
        lp.gravity = Gravity.CENTER;
        // The layout params are applied after show(), once the dialog's window has been set up.
        dialog.show();
        dialog.getWindow().setAttributes(lp);

        mEmail = (ValidatedEditText)dialog.findViewById(fr.mivaro.mcommercelib.R.id.alert_email);
        mLastName = (ValidatedEditText)dialog.findViewById(fr.mivaro.mcommercelib.R.id.alert_name);
        mFirstname = (ValidatedEditText)dialog.findViewById(fr.mivaro.mcommercelib.R.id.alert_surname);

        // Names are prefilled only when non-null, so an empty field is left for the user to type
        // into.
        String firstName = MCMManager.getInstance().getUserInfo().getFirstName();
        if(firstName != null) mFirstname.setText(MCMManager.getInstance().getUserInfo().getFirstName());
        String lastName = MCMManager.getInstance().getUserInfo().getLastName();
        if(lastName != null) mLastName.setText(MCMManager.getInstance().getUserInfo().getLastName());
        String mailUser = MCMManager.getInstance().getContentServiceHelper().getUserId();
        // The user id is used as the email only when it is non-empty and is not the anonymous user
        // id.
        if(!mailUser.isEmpty() && !mailUser.equals(SpecificUser.UserId.ANONYMOUS.getValue())) mEmail.setText(MCMManager.getInstance().getContentServiceHelper().getUserId());

        CustomButton validateAlert = (CustomButton) dialog.findViewById(fr.mivaro.mcommercelib.R.id.product_alert_stock);
        validateAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure the dialog stays open with error states shown. On success, the three
                // field values are sent under the EMAIL, FIRST_NAME and LAST_NAME keys along with
                // the product code.
                if(validateAlert()){
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(EMAIL,mEmail.getText().toString());
                    params.put(FIRST_NAME,mFirstname.getText().toString());
                    params.put(LAST_NAME,mLastName.getText().toString());
                    presenter.alertUser(product.getCode(),params);
                    dialog.dismiss();
                }
            }
        });
    }



    /**
     * Each validator runs before the results are combined, so every invalid field shows its error
     * state at once instead of stopping at the first failure.
     */
    private boolean validateAlert() {
        boolean firstName = validateName(mFirstname);
        boolean lastName = validateName(mLastName);
        boolean email = validateEmail(mEmail);

        return (firstName && lastName) && email ;
    }

    /**
     * Checks first for a blank field (required error), then for an email format failure (format
     * error). A field that passes both returns true.
     */
    private boolean validateEmail(ValidatedEditText field) {
        boolean isvalidated = false;
        if (!validateField(field)) {
            field.setErrorText(getString(fr.mivaro.mcommercelib.R.string.mc_msg_error_field_requried));
        } else if (!valideEmail()) {
            field.setErrorText(getString(fr.mivaro.mcommercelib.R.string.mc_error_alert_email));
            field.setShowErrorState(true);
        } else {
            isvalidated = true;
        }

        return isvalidated;
    }

    /**
     * Reads mEmail directly rather than the field passed to validateEmail, and matches the whole
     * text against Android's EMAIL_ADDRESS pattern.
     */
    private boolean valideEmail() {
        CharSequence target = mEmail.getText().toString();
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Rejects blank names, then any name containing a digit: "Anne" passes, while "Anne2" gets the
     * name error.
     */
    private boolean validateName(ValidatedEditText field) {
        boolean isvalidated = false;
        if (!validateField(field)) {
            field.setErrorText(getString(fr.mivaro.mcommercelib.R.string.mc_msg_error_field_requried));
        } else if (containsNumbers(field.getText())) {
            field.setErrorText(getString(fr.mivaro.mcommercelib.R.string.mc_error_address_name));
            field.setShowErrorState(true);
        } else {
            isvalidated = true;
        }

        return isvalidated;
    }

    /**
     * The full-string match succeeds whenever at least one digit appears anywhere, such as "a1b".
     */
    private boolean containsNumbers(String text) {
        return text.matches(".*\\d+.*");
    }

    /**
     * Clears the error state first, so a field that failed earlier is reset before being checked
     * again. StringUtils.isBlank treats null, empty and whitespace-only text as blank.
     */
    private boolean validateField(ValidatedEditText field) {
        boolean validateText = false;
        field.setShowErrorState(false);
        if (StringUtils.isBlank(field.getText())) {
            field.setShowErrorState(true);
        } else {
            validateText = true;
        }
        return validateText;

    }


    /**
     * Reads the spinner's current Integer and unboxes it, then sends product and quantity to the
     * presenter before recording the tracking event.
     */
    private void addProductToCart() {
        if (product != null) {
            Integer selectedItem = (Integer) quantitySpinner.getSelectedItem();
            int selectedQuantity = selectedItem;
            presenter.addProduct(product, selectedQuantity);
            MCMManager.getInstance().getTracker().trackAddProductFromDetails();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart on every resume, so counts changed on other screens are shown here.
        presenter.refreshCart();
    }

    @Override
    public void setPresenter(ProductDetailsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * ButterKnife binds this to the product title view, and tapping the title returns home through
     * the presenter.
     */
    @OnClick(R.id.title_text)
    public void onBackPress(View view) {
        presenter.returnHome();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        setLoading(active);
    }

    @Override
    public boolean isActive() {
        // The presenter can use this to check whether the fragment is still attached before
        // calling back into it.
        return isAdded();
    }

    @Override
    public void showErrorLoadingProduct() {
        presenter.openErrorScreen();
    }

    @Override
    public void showProduct(ProductModel product) {
        this.product = product;
        populateProduct();
    }

    /**
     * An out-of-stock failure marks the spinner invalid, disables adding and enables the alert
     * button. Any other failure goes to the error screen.
     */
    @Override
    public void showErrorAddingProduct(boolean isOutOfStock) {
        if (isOutOfStock) {
            quantitySpinner.setBackgroundResource(fr.mivaro.mcommercelib.R.drawable.mc_quantity_editext_invalid);
            enableAddToCartButton(!isOutOfStock);
            hideKeyboard(getActivity());
        } else {
            presenter.openErrorScreen();
        }
    }

    @Override
    public void onProductAdded(CartModification productAdded, int selectedQuantity) {
        presenter.refreshCart();
        if (productAdded.isOutOfStock()) {
            enableAddToCartButton(false);
        } else if (productAdded.isQuantityAddedNotFulfilled()) {
            Timber.d("Quantity Added Not Fulfilled");
        }
        Timber.d("Total of this product added to cart: " + productAdded.getEntry().getQuantity());
        if (productAdded.getEntry().getProduct() != null) {
            if (productAdded.getEntry().getProduct().getStock() != null) {
                Timber.d("Stock level: " + productAdded.getEntry().getProduct().getStock().getStockLevel());
            }
        }
        hideKeyboard(getActivity());
        String toastMsg;
        if (selectedQuantity == 1) {
            toastMsg = getString(fr.mivaro.mcommercelib.R.string.mc_product_added);
        } else {
            toastMsg = getString(fr.mivaro.mcommercelib.R.string.mc_products_added);
        }
        Toast.makeText(getActivity(), String.format(toastMsg, selectedQuantity), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshCartInfo(CartModel cart) {
        if (cartBarView != null) {
            cartBarView.setCart(cart);
        }
        if (!MCMManager.getInstance().isDeviceTablet()) {
            presenter.onUpdateCart(cart.getTotalUnitCount());
        }
    }

    @Override
    public void showLoadingCartError() {
        presenter.openErrorScreen();
    }

    @Override
    public void showSuccessAlert(){
        Toast.makeText(getActivity(), fr.mivaro.mcommercelib.R.string.mc_alert_register_success
                , Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFailedAlert(){
        Toast.makeText(getActivity(), fr.mivaro.mcommercelib.R.string.mc_alert_register_failed
                , Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the flag set by the factory methods, defaulting to false when the key is absent.
     */
    private boolean shownCart() {
        return getArguments().getBoolean(ARG_CART_SHOWN, false);
    }

    /**
     * Fills the view from the current product, or opens the error screen when the product is null
     * or has an empty code.
     */
    private void populateProduct() {
        final long maxStockDisplay = 999;

        if (product != null && !TextUtils.isEmpty(product.getCode())) {
            updateImageViewPagerIndicator(product.getImagesGallery());
            titleTextView.setText(product.getName());
            // Hides the price view when there is no formatted price. It is never made visible
            // again here.
            if (product.getPriceFormatted() != null) {
                priceTextView.setText(product.getPriceFormatted());
            } else {
                priceTextView.setVisibility(View.GONE);
            }
            if(weight != null) weight.setText(getString(fr.mivaro.mcommercelib.R.string.mc_product_detail_weight_title) + " " + getString(fr.mivaro.mcommercelib.R.string.mc_product_detail_weight,product.getPoidsMaxEnvoi()));
            // The description is rendered as HTML.
            descriptionTextView.setText(Html.fromHtml(product.getDescription()));
            availablePresenter.setAvailability(product);
            long stock = product.getStockLevel();
            // Caps the spinner's range at 999: a stock of 1500 gives a list built for 999, while
            // 12 stays at 12.
            long limitedStock = stock <= maxStockDisplay ? stock : maxStockDisplay;
            ((QuantityAdapter) quantitySpinner.getAdapter()).updateList(UtilCollection.buildQuantityList((int) limitedStock));
            fillDescription(product);
        } else {
            presenter.openErrorScreen();
        }
    }

    /**
     * Each detail row is filled or hidden from its product value. Optional containers, such as the
     * weight, destination, modulo and pricing tiers blocks, are touched only when they exist in
     * the inflated layout.
     */
    private void fillDescription(ProductModel product) {

        // The shipment block is considered only when the product has a non-empty family.
        // fillShipment then shows or hides it from the delivery delay.
        if(detail_shipment != null && product.getFamille() != null && !product.getFamille().isEmpty())  fillShipment();
        if(detail_weight != null && product.getWeight() != null){
            fillProductWeight();
            detail_weight.setVisibility(View.VISIBLE);
        }
        fillParam(product.getPackaging(), productPresentation, productPresentationTitle);
        fillParam(product.getTypeCollage(), modeCollage, modeCollageTitle);
        fillParam(product.getZoneValidite(), validateZone, validateZoneTitle);
        // An empty string is passed on purpose, so fillParam always hides the dimensions and legal
        // rows.
        fillParam("", dimensions, dimensionsTitle);
        fillParam("", legal, legalTitle);
        // The destination is shown only when both destination parts are non-null. It is joined
        // into one string by StringHelper.
        if (product.getDestinationEnvoi() != null && product.getDestinationEnvoi2() != null) {
            fillDestination();
            if(detail_destination != null) detail_destination.setVisibility(View.VISIBLE);
        }
        fillEmisionDate();
        fillPermanentValidation();
        fillNbrTimbres();
        if(linear_modulo != null) fillModulo();
        if(product_soumis_degressivite_TV != null) fillProductDegressivite();

    }

    /**
     * The modulo row is shown and made clickable only for modulo products. Otherwise it keeps its
     * inflated visibility.
     */
    private void fillModulo(){
        if(product.isModulo()){
            linear_modulo.setVisibility(View.VISIBLE);
            linear_modulo.setOnClickListener(moduloListener);
        }

    }


    /**
     * Shows the label, table and divider together and builds the tier rows when the product has
     * volume pricing. Otherwise all three are hidden. It uses tableLayoutDegressivite and the
     * divider without null checks, so they are assumed present whenever the label is.
     */
    private void fillProductDegressivite(){
        if(product.isDegressivite()){
            product_soumis_degressivite_TV.setVisibility(View.VISIBLE);
            tableLayoutDegressivite.setVisibility(View.VISIBLE);
            dividerContainerProductFiche.setVisibility(View.VISIBLE);
            createRowsDegressivite();
        }else{
            product_soumis_degressivite_TV.setVisibility(View.GONE);
            tableLayoutDegressivite.setVisibility(View.GONE);
            dividerContainerProductFiche.setVisibility(View.GONE);
        }

    }

    /**
     * Tapping the modulo row builds a new list dialog and shows it at once.
     */
    private View.OnClickListener moduloListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onCreateDialog(CUSTOM_DIALOG_ID).show();
        }
    };

    /**
     * A stamp count of -1 means no value and hides both the count and its title.
     */
    private void fillNbrTimbres() {
        if (product.getNbrTimbres() == -1) {
            amountStamps.setVisibility(View.GONE);
            amountStampsTitle.setVisibility(View.GONE);
        } else {
            amountStamps.setText(String.valueOf(product.getNbrTimbres()));
        }
    }

    /**
     * Shows the delivery delay when it is non-null and non-empty, and hides the whole shipment
     * block otherwise.
     */
    private void fillShipment() {
        if(product.getDelaiEnvoi() != null && !product.getDelaiEnvoi().isEmpty()){
            shipment.setText(product.getDelaiEnvoi());
            detail_shipment.setVisibility(View.VISIBLE);
        }else detail_shipment.setVisibility(View.GONE);
    }

    private void fillDestination() {
        String dest = StringHelper.buildStringWithSpaces(product.getDestinationEnvoi(), product.getDestinationEnvoi2());
        destination.setText(dest);
    }

    /**
     * Shared by the text rows: a non-blank value is rendered as HTML, and a blank or null one
     * hides both the title and the value.
     */
    private void fillParam(String parameter, TextView value, TextView title) {
        if (!StringUtils.isBlank(parameter)) {
            value.setText(Html.fromHtml(parameter));
        } else {
            CommonGeneralUtils.hideViews(title, value);
        }
    }

    /**
     * Formats the legal emission date with the fragment's formatter, or hides the date and its
     * title when it is null.
     */
    private void fillEmisionDate() {
        if (product.getDateEmissionLegale() != null) {
            emissionDate.setText(dateFormat.format(product.getDateEmissionLegale()));
        } else {
            CommonGeneralUtils.hideViews(emissionDate, emissionDateTitle);
        }
    }

    /**
     * The value is a nullable Boolean: true and false map to the affirmative and negative strings,
     * and null hides the row.
     */
    private void fillPermanentValidation() {
        if (product.getValeurPermanente() != null) {
            permanentValidation.setText(product.getValeurPermanente() ? getString(fr.mivaro.mcommercelib.R.string.mc_affirmative) : getString(fr.mivaro.mcommercelib.R.string.mc_negative));
        } else {
            CommonGeneralUtils.hideViews(permanentValidation, permanentValidationTitle);
        }
    }

    /**
     * Formats the maximum sending weight into the weight string, or hides only the value view when
     * it is null.
     */
    private void fillProductWeight() {
        if (product.getPoidsMaxEnvoi() != null) {
            productWeight.setText(getString(fr.mivaro.mcommercelib.R.string.mc_product_detail_weight, product.getPoidsMaxEnvoi()));
        } else {
            productWeight.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the image pager with the given images and updates its page indicator;
     * the indicator is hidden if there is only one image.
     *
     * @param images a list of image models
     */
    protected void updateImageViewPagerIndicator(List<Image> images) {
        // The images replace the adapter's contents, and the adapter is set again on the pager so
        // the new pages are used.
        imageAdapter.clear();
        imageAdapter.addAll(images);

        viewPager.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();

        // Only a count of exactly one hides the indicator. An empty list still binds it to the
        // pager.
        if (images.size() == 1)
            titleIndicator.setVisibility(View.GONE);
        else
            titleIndicator.setViewPager(viewPager);

        // Runs after the indicator is bound, so the pager's pages cannot be changed from the
        // indicator.
        disallowTouchEventOnIndicator();

    }

    /**
     * A disabled view that is still clickable takes touch events without acting on them, so
     * touches on the indicator do nothing.
     */
    private void disallowTouchEventOnIndicator() {
        titleIndicator.setEnabled(false);
        titleIndicator.setClickable(true);
    }

    /**
     * Keeps the two buttons opposite: enabling add-to-cart disables the stock alert button when it
     * exists, and the reverse.
     */
    protected void enableAddToCartButton(boolean enable) {
        addToCartButton.setEnabled(enable);
        addToCartButton.setClickable(enable);
        if (null != alertProductInStock){
            alertProductInStock.setEnabled(!enable);
            alertProductInStock.setClickable(enable ? false : true);
        }
    }

    @Override
    public void onClick(View v) {
        // Responds only to a view whose id is btn_back. Any other click is ignored.
        if(v.getId() == fr.mivaro.mcommercelib.R.id.btn_back)presenter.returnHome();
    }

    /**
     * The base class's home navigation is routed through the presenter, the same as tapping the
     * title.
     */
    @Override
    protected void returnHome() {
        presenter.returnHome();
    }
}
