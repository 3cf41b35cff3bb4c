package fr.mivaro.mcommercelib.presentation.addresses;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomRadioButton;

/**
 * Class ViewHolder for the Address layout
 *
 */
public class AddressViewHolder extends RecyclerView.ViewHolder
{
    /**
     * The name of the Address
     */
    public TextView name;

    /**
     * The first line of the Address
     */
    public TextView firstLine;

    /**
     * The second line of the Address
     */
    public TextView secondLine;

    /**
     * The post code and address of the city
     */
    public TextView postCodeAndAddress;

    /**
     * The to select the Address
     */
    public CustomRadioButton selectedRadioButton;

    /**
     * Thee button to continue with the selected Address
     */
    public CustomButton sentToThisButton;

    /**
     * Thee button  to modify the selected Address
     */
    public CustomButton modifyButton;

    /**
     * May be null. Every handler checks it before forwarding.
     */
    private AddressViewHolderListener listener;

    /**
     * The onClickListener on the card address layout
     */
    private final View.OnClickListener selectClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.onSelect(v, getPosition());
            }
        }
    };

    /**
     * The onClickListener on the continue button
     */
    private final View.OnClickListener continueCheckoutClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.onContinue(v, getPosition());
            }
        }
    };

    /**
     * The onClickListener on the modify button
     */
    private final View.OnClickListener modifyClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.onModify(v, getPosition());
            }
        }
    };

    /**
     * The onLongClickListener to delete the Address in the list
     */
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            if (listener != null)
            {
                // Long press is only reported through onDelete; the holder itself removes nothing.
                listener.onDelete(v, getPosition());
            }
            // Returning true consumes the long press even with no listener, so the same gesture is
            // not also delivered as a click.
            return true;
        }
    };

    /**
     * Interface for the listener on ViewHolder
     */
    public interface AddressViewHolderListener
    {
        /**
         * Call when the adapter is selected
         *
         * @param v The view
         * @param position The selected position
         */
        void onSelect(View v, int position);

        /**
         * Call when the modify button is pressed
         *
         * @param v The view
         * @param position The selected position
         */
        void onModify(View v, int position);

        /**
         * call when the 'continue' Address button is pressed
         *
         * @param v The view
         * @param position The selected position
         */
        void onContinue(View v, int position);

        /**
         * Call when the view is long clicked
         *
         * @param v The view
         * @param position the selected position
         */
        void onDelete(View v, int position);
    }

    /**
     * Default Constructor
     *
     * @param itemView The layout to inflate
     */
    public AddressViewHolder(View itemView, AddressViewHolderListener addressListener)
    {
        super(itemView);
        listener = addressListener;

        name = (TextView) itemView.findViewById(R.id.name_address);
        firstLine = (TextView) itemView.findViewById(R.id.first_line_address);
        secondLine = (TextView) itemView.findViewById(R.id.second_line_address);
        postCodeAndAddress = (TextView) itemView.findViewById(R.id.post_code_address);
        // The radio id here is address_selected, while AddressCurrentViewHolder uses
        // address_current_radio_button. The other ids are the same in both holders.
        selectedRadioButton = (CustomRadioButton) itemView.findViewById(R.id.address_selected);
        sentToThisButton = (CustomButton) itemView.findViewById(R.id.sent_to_this_address_button);
        modifyButton = (CustomButton) itemView.findViewById(R.id.modify_delivery_address);


        // Card taps and radio taps both call onSelect with the current position.
        itemView.setOnClickListener(selectClickListener);
        // The long press covers the whole card.
        itemView.setOnLongClickListener(longClickListener);
        sentToThisButton.setOnClickListener(continueCheckoutClickListener);
        modifyButton.setOnClickListener(modifyClickListener);

        selectedRadioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onSelect(v, getPosition());
                }
            }
        });
    }
}
