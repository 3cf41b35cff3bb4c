/*
 * Finds every view that RecapitulationFragment marks with @BindView and stores it in the matching
 * field, then clears those fields again on unbind. The constructor does all lookups at once
 * through the ButterKnife Finder against the given source, so the fragment's views are usable as
 * soon as it returns. Each lookup is required: a missing id or a view of the wrong type makes the
 * finder throw, naming the quoted field. unbind nulls the same fields and forgets the target, so a
 * second call fails.
 */
package fr.mivaro.mcommercelib.presentation.recapitulation;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomAddressCheckBox;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomSquareCheckBox;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

/**
 * T accepts the fragment or any subclass of it, because only the fields declared in
 * RecapitulationFragment are assigned.
 */
public class RecapitulationFragment_ViewBinding<T extends RecapitulationFragment> implements Unbinder {
  /**
   * The bound fragment. It is null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * source is the object passed to ButterKnife.bind, which in the fragment is the freshly inflated
   * mc_recapitulation layout.
   */
  public RecapitulationFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each call passes the layout id, a label used only in the error message, and the expected
    // class. The result is assigned straight to the field, which works because the fields are
    // package-private and this class shares their package.
    target.btn_add_address_delivery = finder.findRequiredViewAsType(source, R.id.btn_submit_add_liv, "field 'btn_add_address_delivery'", CustomButton.class);
    target.containerDefault_delivery_address = finder.findRequiredViewAsType(source, R.id.default_address_delivery, "field 'containerDefault_delivery_address'", LinearLayout.class);
    target.tv_name_address_delivery = finder.findRequiredViewAsType(source, R.id.name_address_delivery, "field 'tv_name_address_delivery'", CustomTextView.class);
    target.tv_first_line_address_delivery = finder.findRequiredViewAsType(source, R.id.first_line_address_delivery, "field 'tv_first_line_address_delivery'", CustomTextView.class);
    target.tv_second_line_address_delivery = finder.findRequiredViewAsType(source, R.id.second_line_address_delivery, "field 'tv_second_line_address_delivery'", CustomTextView.class);
    target.tv_phone_number_delivery = finder.findRequiredViewAsType(source, R.id.phone_number_delivery, "field 'tv_phone_number_delivery'", CustomTextView.class);
    target.tv_post_code_address_delivery = finder.findRequiredViewAsType(source, R.id.post_code_address_delivery, "field 'tv_post_code_address_delivery'", CustomTextView.class);
    target.btn_modify_address_delivery = finder.findRequiredViewAsType(source, R.id.modify_delivery_address, "field 'btn_modify_address_delivery'", CustomTextView.class);
    target.sameAsDeliveryCheckBox = finder.findRequiredViewAsType(source, R.id.use_same_as_delivery_address_checkbox, "field 'sameAsDeliveryCheckBox'", CustomAddressCheckBox.class);
    target.containerDefault_billing_address = finder.findRequiredViewAsType(source, R.id.default_billing_address, "field 'containerDefault_billing_address'", LinearLayout.class);
    target.containerTotalCommand = finder.findRequiredViewAsType(source, R.id.total_commande, "field 'containerTotalCommand'", LinearLayout.class);
    target.tv_name_billing_address = finder.findRequiredViewAsType(source, R.id.name_billing_address, "field 'tv_name_billing_address'", CustomTextView.class);
    target.tv_first_line_billing_address = finder.findRequiredViewAsType(source, R.id.first_line_billing_address, "field 'tv_first_line_billing_address'", CustomTextView.class);
    target.tv_second_line_billing_address = finder.findRequiredViewAsType(source, R.id.second_line_billing_address, "field 'tv_second_line_billing_address'", CustomTextView.class);
    target.tv_phone_number_billing_address = finder.findRequiredViewAsType(source, R.id.phone_number_billing_address, "field 'tv_phone_number_billing_address'", CustomTextView.class);
    target.tv_post_code_billing_address = finder.findRequiredViewAsType(source, R.id.post_code_billing_address, "field 'tv_post_code_billing_address'", CustomTextView.class);
    target.btn_modify_billing_address = finder.findRequiredViewAsType(source, R.id.modify_billing_address, "field 'btn_modify_billing_address'", CustomTextView.class);
    target.tv_priceTotalTTC = finder.findRequiredViewAsType(source, R.id.price_total_ttc, "field 'tv_priceTotalTTC'", CustomTextView.class);
    target.validation_Check = finder.findRequiredViewAsType(source, R.id.validation_check, "field 'validation_Check'", CustomSquareCheckBox.class);
    target.btn_purchase = finder.findRequiredViewAsType(source, R.id.commit_purchase_button, "field 'btn_purchase'", CustomButton.class);
    target.tv_validation_text = finder.findRequiredViewAsType(source, R.id.validation_text, "field 'tv_validation_text'", CustomTextView.class);
    target.mascadia_msg_address_delivery = finder.findRequiredViewAsType(source, R.id.mascadia_msg_address_delivery, "field 'mascadia_msg_address_delivery'", CustomTextView.class);
    target.deliveryCost = finder.findRequiredViewAsType(source, R.id.delivery_cost, "field 'deliveryCost'", CustomTextView.class);
    target.readMore = finder.findRequiredViewAsType(source, R.id.btn_en_savoir_plus, "field 'readMore'", CustomTextView.class);
    target.cardsGroup = finder.findRequiredViewAsType(source, R.id.CardsGroup, "field 'cardsGroup'", RadioGroup.class);
    // This view is found without a type check, because the field is declared as a plain View.
    target.opacityView = finder.findRequiredView(source, R.id.opacityView, "field 'opacityView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the same 26 fields the constructor set, so the fragment no longer holds references to
    // those views.
    target.btn_add_address_delivery = null;
    target.containerDefault_delivery_address = null;
    target.tv_name_address_delivery = null;
    target.tv_first_line_address_delivery = null;
    target.tv_second_line_address_delivery = null;
    target.tv_phone_number_delivery = null;
    target.tv_post_code_address_delivery = null;
    target.btn_modify_address_delivery = null;
    target.sameAsDeliveryCheckBox = null;
    target.containerDefault_billing_address = null;
    target.containerTotalCommand = null;
    target.tv_name_billing_address = null;
    target.tv_first_line_billing_address = null;
    target.tv_second_line_billing_address = null;
    target.tv_phone_number_billing_address = null;
    target.tv_post_code_billing_address = null;
    target.btn_modify_billing_address = null;
    target.tv_priceTotalTTC = null;
    target.validation_Check = null;
    target.btn_purchase = null;
    target.tv_validation_text = null;
    target.mascadia_msg_address_delivery = null;
    target.deliveryCost = null;
    target.readMore = null;
    target.cardsGroup = null;
    target.opacityView = null;

    // target is cleared last, which marks this binding as used up.
    this.target = null;
  }
}
