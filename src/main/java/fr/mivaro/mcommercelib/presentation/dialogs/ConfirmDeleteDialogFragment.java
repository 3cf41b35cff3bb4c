/*
 * Shows a title-less confirmation dialog for removing one cart entry. newInstance packs the entry
 * and a quantity into the fragment arguments. onCreateView binds the layout's views and fills them
 * from that entry. The delete button hands the entry and quantity back to the target fragment
 * through ConfirmDeleteCallback and then closes the dialog, while the dismiss button only closes
 * it. The caller must set a target fragment that implements ConfirmDeleteCallback before delete is
 * pressed.
 */
package fr.mivaro.mcommercelib.presentation.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.utilities.CommonGeneralUtils;

public class ConfirmDeleteDialogFragment extends DialogFragment {

    public static final String TAG = "confirm_dialog";
    private static final String REQUEST_ID = "cart_product_image_";
    private static final String PRODUCT_ARGS = "product_args";
    private static final String QUANTITY_ARGS = "quantity_args";

    @BindView(R.id.message_title)
    TextView messageTv;

    @BindView(R.id.image_product)
    ImageView productImageIv;

    @BindView(R.id.title_product)
    TextView titleTv;

    @BindView(R.id.price_product)
    TextView priceTv;

    @BindView(R.id.delete)
    Button deleteButton;

    @BindView(R.id.dismiss)
    ImageButton dismissButton;

    /**
     * The entry and quantity go in the arguments Bundle rather than in fields so that they survive
     * the fragment being recreated, which is why the entry must be Serializable.
     */
    public static  DialogFragment newInstance(OrdersEntryModel.OrderEntryModel product, int quantity){
        DialogFragment frag = new ConfirmDeleteDialogFragment();
        Bundle b = new Bundle();
        b.putSerializable(PRODUCT_ARGS, product);
        b.putInt(QUANTITY_ARGS, quantity);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme while dropping the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    /**
     * Both getters read the arguments set by newInstance, so a fragment built any other way has no
     * arguments and these calls fail.
     */
    public OrdersEntryModel.OrderEntryModel getProduct(){
        return (OrdersEntryModel.OrderEntryModel) getArguments().getSerializable(PRODUCT_ARGS);
    }

    public int getQuantity(){
        return getArguments().getInt(QUANTITY_ARGS);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_fragment_confirm_item_cart_deletion, container, false);
        // Binding has to run before initViews, because initViews writes to the bound fields.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews(){
        OrdersEntryModel.OrderEntryModel product = getProduct();
        titleTv.setText(product.getProduct().getName());
        CommonGeneralUtils.loadImage(getActivity(), product.getProduct().getImageThumbnailUrl(), productImageIv);
        priceTv.setText(product.getBasePriceFormatted());
        messageTv.setText(R.string.mc_dialog_supprimer_title);
        // Both listener fields are set by field initializers when the fragment is constructed, so
        // they are non-null by the time this runs.
        deleteButton.setOnClickListener(delete);
        dismissButton.setOnClickListener(dismiss);
    }

    private View.OnClickListener delete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ConfirmDeleteCallback) getTargetFragment()).onConfirmDelete(getProduct(), getQuantity());
            dismiss();
        }
    };

    private View.OnClickListener dismiss = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Receives the entry and quantity that were given to newInstance, once the user confirms the
     * deletion.
     */
    public interface ConfirmDeleteCallback{
        void onConfirmDelete(OrdersEntryModel.OrderEntryModel product, int quantity);
    }
}
