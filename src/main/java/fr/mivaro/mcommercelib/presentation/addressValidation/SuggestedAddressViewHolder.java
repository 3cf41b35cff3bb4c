/*
 * Holds one suggestion row: the clickable layout whose background the adapter alternates, and the
 * text view that shows the formatted address, bound by ButterKnife in the constructor.
 */
package fr.mivaro.mcommercelib.presentation.addressValidation;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class SuggestedAddressViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.para_identifiants) public View layout;
    @BindView(R.id.modify_address_tv_address) public CustomTextView address;

    public SuggestedAddressViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
