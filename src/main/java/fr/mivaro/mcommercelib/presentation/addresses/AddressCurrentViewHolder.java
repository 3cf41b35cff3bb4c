package fr.mivaro.mcommercelib.presentation.addresses;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomRadioButton;

/**
 * Class ViewHolder for the Address layout for Tablet
 *
 */
public class AddressCurrentViewHolder extends RecyclerView.ViewHolder
{
    /**
     * The CurrentPosition Address card
     */
    public View addressView;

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
     * The to select the CurrentPosition Address
     */
    public CustomRadioButton selectedRadioButton;

    /**
     * Thee button to continue with the current selected Address
     */
    public CustomButton sentToThisButton;

    /**
     * Thee button to modify the CurrentPosition selected Address
     */
    public CustomButton modifyButton;

    /**
     * May be null. Every click handler checks it before forwarding, so a holder built without a
     * listener ignores clicks.
     */
    private AddressCurrentViewHolderListener listener;

    /**
     * The onClickListener on the CurrentPosition card address layout
     */
    private View.OnClickListener selectClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                // getPosition() is read at click time, so the callback gets the holder's position
                // when tapped.
                listener.onSelectCurrentPosition(v, getPosition());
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
                listener.onContinueWithCurrentPosition(v, getPosition());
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
                listener.onModifyCurrentPosition(v, getPosition());
            }
        }
    };

    /**
     * Interface for the listener on ViewHolder
     */
    public interface AddressCurrentViewHolderListener
    {
        /**
         * Call when the adapter is selected
         *
         * @param view The view
         * @param position The selected position
         */
        void onSelectCurrentPosition(View view, int position);

        /**
         * Call when the modify button is pressed
         *
         * @param view The view
         * @param position The selected position
         */
        void onModifyCurrentPosition(View view, int position);

        /**
         * call when the 'continue' Address button is pressed
         *
         * @param view The view
         * @param position The selected position
         */
        void onContinueWithCurrentPosition(View view, int position);
    }

    /**
     * Default constructor
     *
     * @param itemView The layout to inflate
     */
    public AddressCurrentViewHolder(View itemView, AddressCurrentViewHolderListener viewHolderListener)
    {
        super(itemView);

        listener = viewHolderListener;

        // The casts assume these widget types. The radio button and both buttons are used right
        // away for click wiring, so each id must exist in the layout passed in.
        selectedRadioButton = (CustomRadioButton) itemView.findViewById(R.id.address_current_radio_button);
        name = (TextView) itemView.findViewById(R.id.name_address);
        firstLine = (TextView) itemView.findViewById(R.id.first_line_address);
        secondLine = (TextView) itemView.findViewById(R.id.second_line_address);
        postCodeAndAddress = (TextView) itemView.findViewById(R.id.post_code_address);
        sentToThisButton = (CustomButton) itemView.findViewById(R.id.sent_to_this_address_button);
        modifyButton = (CustomButton) itemView.findViewById(R.id.modify_delivery_address);
        // Looked up but given no listener here. Card taps arrive through itemView.
        addressView = itemView.findViewById(R.id.geocoded_address_layout);

        // Tapping the card and tapping the radio both report a selection through
        // onSelectCurrentPosition.
        itemView.setOnClickListener(selectClickListener);
        selectedRadioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onSelectCurrentPosition(v, getPosition());
                }
            }
        });

        sentToThisButton.setOnClickListener(continueCheckoutClickListener);
        modifyButton.setOnClickListener(modifyClickListener);
    }
}
