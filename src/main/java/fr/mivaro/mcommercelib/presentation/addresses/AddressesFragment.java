/*
 * Displays the checkout address screen: a delivery address card, a billing address card with a
 * "same as delivery" checkbox, and on tablets a card for an address geocoded from the current
 * location. Three view holders wrap the bound card layouts, and the listener fields below turn
 * their callbacks into presenter calls. The presenter pushes data back through the populate
 * methods, which show each card and decide which one is selected. setPresenter must be called
 * before onCreateView, because initViews and initDefaultState already query the presenter. The
 * location flow asks for permission, sets a flag when it is granted, and then creates the geocoded
 * address in the next onResume.
 */
package fr.mivaro.mcommercelib.presentation.addresses;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.presentation.custom.CustomSquareCheckBox;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class AddressesFragment extends BaseFragment implements AddressesContract.View
{
    /**
     * Set only through setPresenter; every listener and lifecycle method dereferences it without a
     * null check.
     */
    protected AddressesContract.Presenter presenter;

    /**
     * The View holding the layout for the delivery Address
     */
    @BindView(R.id.default_address) View defaultAddressLayout;

    /**
     * The checkbox to validate that the billing and the delivery Address are the same
     */
    @BindView(R.id.use_same_as_delivery_address_checkbox) public CustomSquareCheckBox sameAsDeliveryCheckBox;

    /**
     * The View holding the layout for the billing Address
     */
    @BindView(R.id.billing_address) View billingAddressLayout;

    /**
     * Button to create a new billing Address if the delivery Address os not the same as billing Address
     */
    @BindView(R.id.create_new_billing_address_btn) View newBillingAddresBtn;

    /**
     * The View holding the layout for the geocoded Address
     */
    @Nullable @BindView(R.id.geolocated_address) View geolocatedAddressLayout;

    /**
     * Button to add new CurrentPosition Address (tablet only)
     */
    @Nullable @BindView(R.id.use_my_position_btn) CustomTextView addGeolocatedBtn;

    public static final String FRAGMENT_TAG = "AddressesFragment";
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to
     * useCurrentPosition's permission request.
     */
    private static final int PERMISSION_REQUEST_READ_FINE_LOCATION = 400;
    /**
     * Read once when the fragment is built; when false, addressCurrentViewHolder stays null and
     * the nullable tablet views are never touched, so each use of them is guarded by this flag.
     */
    private boolean isTab = MCMManager.getInstance().isDeviceTablet();
    private AddressViewHolder addressViewHolder;
    private AddressViewHolder addressBillingViewHolder;
    private AddressCurrentViewHolder addressCurrentViewHolder;
    /**
     * Set when location permission is granted and consumed in onResume, so the geocoded address is
     * created after presenter.start() rather than inside the permission callback.
     */
    private boolean mCreateNewGeoCodeAddress = false;


    /**
     * Billing card callbacks: only modify reaches the presenter, because the billing card offers
     * no selection, continue or delete action. The position argument is unused here, since each
     * holder wraps one fixed layout rather than a list item.
     */
    private AddressViewHolder.AddressViewHolderListener billingAddressListener = new AddressViewHolder.AddressViewHolderListener()
    {
        @Override
        public void onSelect(View view, int position)
        {
            // nothing to do here, the view is always true
        }
        @Override
        public void onModify(View view, int position)
        {
            presenter.modifyBillingAddress();
        }
        @Override
        public void onContinue(View view, int position)
        {
            // nothing to do here, the "sent to this" button doesn't exist.
        }
        @Override
        public void onDelete(View view, int position)
        {
           // nothing to do here, you cannot delete a billing address
        }
    };

    /**
     * Delivery card callbacks: select makes this card the chosen one, which on tablets also
     * unselects the geolocated card. Modify and continue go to the presenter, and a long press
     * does nothing.
     */
    private AddressViewHolder.AddressViewHolderListener deliveryAddressListener = new AddressViewHolder.AddressViewHolderListener()
    {
        @Override
        public void onSelect(View view, int position)
        {
            selectDefaultAddress(true);
        }
        @Override
        public void onModify(View view, int position)
        {
            presenter.modifyDeliveryAddress();
        }
        @Override
        public void onContinue(View view, int position)
        {
            presenter.continueCheckoutWithDeliveryAddress();
        }
        @Override
        public void onDelete(View view, int position)
        {
            // you can't delete a delivery address
        }
    };

    /**
     * Geolocated card callbacks (tablet only): select passes false to selectDefaultAddress, so
     * this card becomes the chosen one and the delivery card is unselected.
     */
    private AddressCurrentViewHolder.AddressCurrentViewHolderListener geolocationAddressListener = new AddressCurrentViewHolder.AddressCurrentViewHolderListener()
    {
        @Override
        public void onSelectCurrentPosition(View view, int position)
        {
            selectDefaultAddress(false);
        }
        @Override
        public void onModifyCurrentPosition(View view, int position)
        {
            presenter.modifyGeocodeAddress();
        }
        @Override
        public void onContinueWithCurrentPosition(View view, int position)
        {
            presenter.continueCheckoutWithGeocodeAddress();
        }
    };

    public AddressesFragment()
    {
        //NOTHING TO DO HERE
    }

    /**
     * Factory used by callers; the fragment takes no arguments.
     */
    public static AddressesFragment newInstance()
    {
        return new AddressesFragment();
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.mc_fragment_delivery_details, container, false);
        // Binding must come before initViews, because the view holders are built on the bound
        // layout fields, which would otherwise still be null.
        ButterKnife.bind(this, view);

        initViews(view);

        return view;
    }

    /**
     * Initialize the views
     *
     * @param view The currentView layout
     */
    private void initViews(View view)
    {
        // Tablets use an in-layout header bar whose back and close buttons go to the presenter;
        // phones use the base class action bar instead.
        if (MCMManager.getInstance().isDeviceTablet())
        {
            view.findViewById(R.id.cart_bar).setVisibility(View.VISIBLE);
            TextView title = (TextView) view.findViewById(R.id.header_title);
            title.setText(getString(R.string.mc_delivery_address_title));
            ImageView backButton = (ImageView) view.findViewById(R.id.btn_back);
            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    presenter.goBack();
                }
            });

            ImageView homeButton = (ImageView) view.findViewById(R.id.btn_close);
            homeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    presenter.goHome();
                }
            });
        }
        else
        {
            initActionBarWithTitleAndCloseAndBackButton(getString(R.string.mc_delivery_address_title));
        }

        // Each holder finds its child views inside its own included layout, so the delivery and
        // billing cards can share the same child ids.
        addressViewHolder = new AddressViewHolder(defaultAddressLayout, deliveryAddressListener);
        addressBillingViewHolder = new AddressViewHolder(billingAddressLayout, billingAddressListener);

        if (isTab)
        {
            // geolocatedAddressLayout is a nullable binding; this assumes the tablet layout
            // contains it.
            addressCurrentViewHolder = new AddressCurrentViewHolder(geolocatedAddressLayout, geolocationAddressListener);
        }

        // Tells the presenter first, then uses isBillingAddressAvailable to choose what to toggle.
        // With no billing address, only the create button is shown or hidden; otherwise the
        // billing card is. For example, if a billing address exists and the box is unchecked, the
        // billing card becomes VISIBLE.
        sameAsDeliveryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                presenter.setSameBillingAddressAsDelivery(isChecked);

                if (!presenter.isBillingAddressAvailable())
                {
                    newBillingAddresBtn.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                }
                else
                {
                    billingAddressLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                }
            }
        });

        // The checkbox listener is already registered, so a setChecked that changes the state
        // inside initDefaultState fires it; the GONE calls that follow there override whatever
        // visibility it set.
        initDefaultState();
    }


    /**
     * Init the default view state
     *
     * - Checkbox is only checked if billing address is not set
     * - Add ANOTHER billing Address is not visible, only is sameAsDeliveryCheckbox is not checked
     * - Default Address layout is not visible
     * - Billing Address layout is not visible
     * - Current Address layout is not visible (TABLET only)
     */
    private void initDefaultState()
    {
        // Checked when no billing address exists, so billing defaults to the delivery address.
        sameAsDeliveryCheckBox.setChecked(!presenter.isBillingAddressAvailable());
        // All cards start hidden, and each one becomes visible only when the matching populate
        // method runs.
        newBillingAddresBtn.setVisibility(View.GONE);
        defaultAddressLayout.setVisibility(View.GONE);
        billingAddressLayout.setVisibility(View.GONE);

        if (isTab)
        {
            geolocatedAddressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(AddressesContract.Presenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The presenter restarts on every resume, which reloads the addresses into the cards.
        presenter.start();

        if (mCreateNewGeoCodeAddress)
        {
            presenter.createNewGeoCodeAddress();
            // Cleared so that later resumes do not create another geocoded address.
            mCreateNewGeoCodeAddress = false;
        }
    }

    @Override
    protected void close()
    {
        // Closing the screen is left to the presenter.
        presenter.closeCart();
    }

    @Override
    public void populateDeliveryAddress(MCMAddressModel deliveryAddress)
    {
        // Line0 to Line3 of the model fill the name, the first line, the second line, and the post
        // code and city, in that order.
        addressViewHolder.name.setText(deliveryAddress.getLine0());
        addressViewHolder.firstLine.setText(deliveryAddress.getLine1());
        addressViewHolder.secondLine.setText(deliveryAddress.getLine2());
        addressViewHolder.postCodeAndAddress.setText(deliveryAddress.getLine3());
        defaultAddressLayout.setVisibility(View.VISIBLE);
        // Populating the delivery address always makes it the selected card, which on tablets
        // unselects the geolocated card.
        selectDefaultAddress(true);

        if (TextUtils.isEmpty(deliveryAddress.getLine1().trim()))
        {
            addressViewHolder.firstLine.setVisibility(View.GONE);
        }

        // Hides the first line when it is blank after trimming; for example, "  " trims to "" and
        // the line becomes GONE, otherwise it becomes VISIBLE again.
        checkEmptyLine1(deliveryAddress, addressViewHolder.firstLine);
    }

    @Override
    public void populateCurrentLocationAddress(MCMAddressModel geocodeAddress, boolean persist)
    {
        // Does nothing on phones, where the geolocated holder does not exist.
        if (isTab)
        {
            addressCurrentViewHolder.name.setText(geocodeAddress.getLine0());
            addressCurrentViewHolder.firstLine.setText(geocodeAddress.getLine1());
            addressCurrentViewHolder.secondLine.setText(geocodeAddress.getLine2());
            addressCurrentViewHolder.postCodeAndAddress.setText(geocodeAddress.getLine3());

            geolocatedAddressLayout.setVisibility(View.VISIBLE);
            // Once a geocoded address is shown, the button that creates one is hidden.
            addGeolocatedBtn.setVisibility(View.GONE);

            // When persist is false the geocoded card takes the selection; when it is true the
            // current selection is kept.
            if (!persist)
            {
                selectDefaultAddress(false);
            }

            checkEmptyLine1(geocodeAddress, addressCurrentViewHolder.firstLine);
        }
    }

    /**
     * Select the default position address
     *
     * @param select true if the default address should be selected or not
     */
    private void selectDefaultAddress(boolean select)
    {
        // Delivery and geolocated cards are kept mutually exclusive. For example, with
        // select=false the delivery radio is unchecked and its modify and send buttons are GONE,
        // while on tablets the geolocated radio is checked and its buttons are VISIBLE.
        addressViewHolder.selectedRadioButton.setChecked(select);
        addressViewHolder.modifyButton.setVisibility(select ? View.VISIBLE : View.GONE);
        addressViewHolder.sentToThisButton.setVisibility(select ? View.VISIBLE : View.GONE);

        if (isTab)
        {
            addressCurrentViewHolder.selectedRadioButton.setChecked(!select);
            addressCurrentViewHolder.modifyButton.setVisibility(select ? View.GONE : View.VISIBLE);
            addressCurrentViewHolder.sentToThisButton.setVisibility(select ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void populateBillingAddress(MCMAddressModel billingAddress)
    {
        addressBillingViewHolder.name.setText(billingAddress.getLine0());
        addressBillingViewHolder.firstLine.setText(billingAddress.getLine1());
        addressBillingViewHolder.secondLine.setText(billingAddress.getLine2());
        addressBillingViewHolder.postCodeAndAddress.setText(billingAddress.getLine3());
        // The billing card has no send button, and its radio is kept checked, since it is the only
        // billing choice.
        addressBillingViewHolder.sentToThisButton.setVisibility(View.GONE);
        addressBillingViewHolder.selectedRadioButton.setChecked(true);
        billingAddressLayout.setVisibility(View.VISIBLE);
        // The create button is hidden while a billing card is shown.
        newBillingAddresBtn.setVisibility(View.GONE);

        checkEmptyLine1(billingAddress, addressBillingViewHolder.firstLine);
    }

    private void checkEmptyLine1(MCMAddressModel address, TextView firstLine)
    {
        // getLine1() is trimmed directly, so it must not return null.
        if (TextUtils.isEmpty(address.getLine1().trim()))
        {
            firstLine.setVisibility(View.GONE);
        }
        else
        {
            firstLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLoadingIndicator(boolean active)
    {
        // Delegates to BaseFragment's loading display.
        setLoading(active);
    }

    @Override
    public boolean isActive()
    {
        // Reports active only while attached, so the presenter can tell whether view updates are
        // still possible.
        return isAdded();
    }

    @Override
    public void showBillingAddressMandatoryAlert()
    {
        Toast.makeText(getActivity(), R.string.mc_billing_address_mandatory, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.use_my_position_btn)
    @Optional
    public void useCurrentPosition()
    {
        // Permission is requested only when neither fine nor coarse location is granted; if either
        // one is held, the geocoded address is created at once.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // The answer arrives in onRequestPermissionsResult with this request code.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_REQUEST_READ_FINE_LOCATION);
        }
        else
        {
            presenter.createNewGeoCodeAddress();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only this fragment's own request code is handled; any other code falls to default and is
        // ignored.
        switch (requestCode)
        {
            // When the request is cancelled, grantResults is empty, so a length check comes before
            // reading index 0.
            case PERMISSION_REQUEST_READ_FINE_LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Only raises the flag; the presenter acts on it in onResume, after start().
                    mCreateNewGeoCodeAddress = true;
                }
                else
                {
                    // TODO translation
                    Toast.makeText(getActivity(), "Location not found", Toast.LENGTH_SHORT).show();
                }
            // Reached after the location case as well as for unknown codes, and does nothing.
            default: break;
        }
    }

    /**
     * Bound to the create delivery button, which must exist in both layouts; forwards to the
     * presenter.
     */
    @OnClick(R.id.create_new_delivery_address_btn)
    public void createNewDeliveryAddress()
    {
        presenter.createNewDeliveryAddress();
    }

    /**
     * Bound to the same button as newBillingAddresBtn; forwards to the presenter.
     */
    @OnClick(R.id.create_new_billing_address_btn)
    public void createNewBillingAddress()
    {
        presenter.createNewBillingAddress();
    }
}
