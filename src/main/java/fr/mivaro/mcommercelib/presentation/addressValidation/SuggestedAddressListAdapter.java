/*
 * Builds the suggestion list on the validation screen. Position 0 is a header with the entered
 * address and its buttons, and positions 1 to n show the n suggested addresses from the validation
 * result. onCreateViewHolder and onBindViewHolder both switch on getItemViewType, so item count,
 * view type and binding must agree on that layout. Every tap goes out through
 * SuggestedAddressListener, and the adapter keeps no selection state of its own.
 */
package fr.mivaro.mcommercelib.presentation.addressValidation;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;
import fr.mivaro.mcommercelib.data.model.mascadia.Adresse;
import fr.mivaro.mcommercelib.data.model.mascadia.Saisie;
import fr.mivaro.mcommercelib.helper.StringHelper;

import java.util.List;

public class SuggestedAddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SUGGESTED_ADDRESS = 1;

    private SuggestedAddressListener listener;
    private AddressValidation addressValidation;
    /**
     * Null when the validation result, its retour or its address block is null; getItemCount and
     * getItemViewType then treat the list as having no suggestions.
     */
    private List<Adresse> suggestedAddresses;

    public SuggestedAddressListAdapter(AddressValidation addressValidation, SuggestedAddressListener listener) {
        this.addressValidation = addressValidation;
        this.listener = listener;

        if(this.addressValidation != null
                && this.addressValidation.getRetour() != null
                && this.addressValidation.getRetour().getBlocAdresse() != null) {
            this.suggestedAddresses = this.addressValidation.getRetour().getBlocAdresse().getAdresse();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two handled below.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_HEADER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_suggested_address_header, parent, false);
                holder = new SuggestedAddressHeaderViewHolder(view);
                break;
            case TYPE_SUGGESTED_ADDRESS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_suggested_address_item, parent, false);
                holder = new SuggestedAddressViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                populateHeader((SuggestedAddressHeaderViewHolder) holder);
                break;
            case TYPE_SUGGESTED_ADDRESS:
                populateItem((SuggestedAddressViewHolder) holder, position);
                break;
        }
    }

    private void populateItem(SuggestedAddressViewHolder holder, final int position) {

        // Shifted by one because the header takes position 0; for example position 1 shows
        // suggestion index 0 and position 3 shows index 2.
        final Adresse address = addressValidation.getRetour().getBlocAdresse().getAdresse().get(position - 1);

        // Background
        if (position % 2 != 0) {
            holder.layout.setBackgroundColor(Color.WHITE);
        } else {
            holder.layout.setBackgroundResource(R.drawable.mc_shape_menu_button);
        }

        // Text
        holder.address.setText(getTextAddress(address));

        // Events
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final local captures the suggestion bound at this moment, so the click
                // reports that row's address.
                listener.onSelectSuggestedAddress(address);
            }
        });
    }

    private void populateHeader(SuggestedAddressHeaderViewHolder holder) {
        holder.formAddress.setText(getTextFormAddress());

        holder.modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelectModifyAddress();
            }
        });

        holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelectConfirmAddress();
            }
        });

        holder.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClicked();
            }
        });

        // Separator and title are shown only when at least one suggestion exists; with a null or
        // empty list both are hidden.
        if(holder.suggestionsSeparator != null) {
            holder.suggestionsSeparator.setVisibility(suggestedAddresses != null && suggestedAddresses.size() > 0 ? View.VISIBLE : View.GONE);
        }

        if(holder.suggestionsTitle != null) {
            holder.suggestionsTitle.setVisibility(suggestedAddresses != null && suggestedAddresses.size() > 0 ? View.VISIBLE : View.GONE);
        }

        // Without a validation result, binding the header reports a confirm at once, which selects
        // the entered address with no tap.
        if(addressValidation == null) {
            listener.onSelectConfirmAddress();
        }
    }

    private String getTextAddress(Adresse address) {
        // Three lines joined by the platform line separator: Ligne2 to Ligne4 joined with spaces,
        // then Ligne6, then Ligne7, each trimmed; Ligne5 does not appear.
        String breakLine = StringHelper.getLineSeparator();
        StringBuilder result = new StringBuilder();
        String firstLine = StringHelper.buildStringWithSpaces(
                address.getLigne2().getValue().trim(),
                address.getLigne3().getValue().trim(),
                address.getLigne4().getValue().trim()
        );
        result.append(firstLine)
                .append(breakLine)
                .append(address.getLigne6().getValue().trim())
                .append(breakLine)
                .append(address.getLigne7().getValue().trim());

        return result.toString();
    }

    private String getTextFormAddress() {

        String result;

        // A missing validation result gives empty header text.
        if(addressValidation == null) {
            result = "";
        } else {
            Saisie formAddress = addressValidation.getSaisie();
            String breakLine = StringHelper.getLineSeparator();
            String firstLine = StringHelper.buildStringWithSpaces(
                    formAddress.getLigne2().trim(),
                    formAddress.getLigne3().trim(),
                    formAddress.getLigne4().trim()
            );
            // Unlike the suggestion text, the entered address puts Ligne5 and Ligne6 together on
            // its second line.
            String secondLine = StringHelper.buildStringWithSpaces(
                    formAddress.getLigne5().trim(),
                    formAddress.getLigne6().trim()
            );

            result = firstLine
                    + breakLine
                    + secondLine
                    + breakLine
                    + formAddress.getLigne7().trim();
        }

        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 suggestions position 0 is the header, 1 to 3 are suggestions, and 4
        // or any negative position yields -1, which neither switch handles.
        return position == 0 ? TYPE_HEADER :
                position > 0 && suggestedAddresses != null && position <= suggestedAddresses.size() ? TYPE_SUGGESTED_ADDRESS :
                -1;
    }

    @Override
    public int getItemCount() {
        // One header row plus one per suggestion: 3 suggestions give 4 rows, and a null list gives
        // only the header.
        return suggestedAddresses != null ? suggestedAddresses.size() + 1 : 1;
    }

    public interface SuggestedAddressListener {
        void onSelectModifyAddress();
        void onSelectConfirmAddress();
        void onSelectSuggestedAddress(Adresse address);
        void onBackClicked();
    }
}
