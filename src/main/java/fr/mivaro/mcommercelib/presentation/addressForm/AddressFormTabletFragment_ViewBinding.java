/*
 * Connects the tablet address fragment's annotated fields to views in its layout and the close
 * button to close(), and undoes all of this in unbind(). The constructor does every lookup;
 * unbind() may run only once, because it clears the target.
 */
package fr.mivaro.mcommercelib.presentation.addressForm;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;
import fr.mivaro.mcommercelib.presentation.custom.ValidateRadioGroup;
import fr.mivaro.mcommercelib.presentation.custom.ValidatedEditText;

public class AddressFormTabletFragment_ViewBinding<T extends AddressFormTabletFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the close button view so unbind() can remove the click listener set in the constructor.
   */
  private View view2131624168;

  public AddressFormTabletFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each lookup finds the id in source and casts it to the given class. The quoted text names
    // the field in the error ButterKnife raises when the view is missing or has the wrong type.
    target.title = finder.findRequiredViewAsType(source, R.id.rd_civilite, "field 'title'", RadioGroup.class);
    target.firstName = finder.findRequiredViewAsType(source, R.id.address_name, "field 'firstName'", ValidatedEditText.class);
    target.lastName = finder.findRequiredViewAsType(source, R.id.address_surname, "field 'lastName'", ValidatedEditText.class);
    target.apartment = finder.findRequiredViewAsType(source, R.id.address_apartment, "field 'apartment'", ValidatedEditText.class);
    target.building = finder.findRequiredViewAsType(source, R.id.address_building, "field 'building'", ValidatedEditText.class);
    target.streetNumber = finder.findRequiredViewAsType(source, R.id.address_street_number, "field 'streetNumber'", ValidatedEditText.class);
    target.locality = finder.findRequiredViewAsType(source, R.id.address_locality, "field 'locality'", ValidatedEditText.class);
    target.postCode = finder.findRequiredViewAsType(source, R.id.address_postal_code, "field 'postCode'", ValidatedEditText.class);
    target.city = finder.findRequiredViewAsType(source, R.id.address_city, "field 'city'", ValidatedEditText.class);
    target.country = finder.findRequiredViewAsType(source, R.id.address_country, "field 'country'", ValidatedEditText.class);
    target.submitButton = finder.findRequiredViewAsType(source, R.id.address_submit, "field 'submitButton'", CustomButton.class);
    target.validateRadioGroup = finder.findRequiredViewAsType(source, R.id.validateRatioGroup, "field 'validateRadioGroup'", ValidateRadioGroup.class);
    target.validationAddressTitle = finder.findRequiredViewAsType(source, R.id.validation_address_title, "field 'validationAddressTitle'", CustomTextView.class);
    view = finder.findRequiredView(source, R.id.close_cross_button, "method 'close'");
    view2131624168 = view;
    // A DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // calls close() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.firstName = null;
    target.lastName = null;
    target.apartment = null;
    target.building = null;
    target.streetNumber = null;
    target.locality = null;
    target.postCode = null;
    target.city = null;
    target.country = null;
    target.submitButton = null;
    target.validateRadioGroup = null;
    target.validationAddressTitle = null;

    // Removing the listener drops its reference to target, so the close view no longer keeps the
    // fragment reachable.
    view2131624168.setOnClickListener(null);
    view2131624168 = null;

    this.target = null;
  }
}
