/*
 * Holds the header row of the suggestion list: the entered address text, the modify, confirm and
 * close buttons, and the separator and title above the suggestions. ButterKnife binds them in the
 * constructor.
 */
package fr.mivaro.mcommercelib.presentation.addressValidation;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class SuggestedAddressHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.modify_info_lastest_adresse) public CustomTextView formAddress;
    @BindView(R.id.modify_address_indiquee_btn_modify) public CustomButton modifyBtn;
    @BindView(R.id.modify_address_indiquee_btn_confirm) public CustomButton confirmBtn;
    /**
     * Nullable because its lookup is optional; it stays null when the inflated layout lacks it,
     * and the adapter checks for that.
     */
    @Nullable @BindView(R.id.modify_address_text_OU) public View suggestionsSeparator;
    @BindView(R.id.modify_address_text_over_list_address) public View suggestionsTitle;
    @BindView(R.id.close_cross_button) public ImageView backBtn;

    public SuggestedAddressHeaderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
