/*
 * Fills each @BindView field of an AddressFormFragment with the view carrying the matching id, and
 * clears them all again on unbind. The constructor does all the lookups at once, so a layout
 * missing any of the thirteen ids fails at bind time and not on first use. The binding keeps the
 * fragment until unbind, which can run only once.
 */
package fr.mivaro.mcommercelib.presentation.addressForm;

import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.ValidateRadioGroup;
import fr.mivaro.mcommercelib.presentation.custom.ValidatedEditText;

public class AddressFormFragment_ViewBinding<T extends AddressFormFragment> implements Unbinder {
  protected T target;

  public AddressFormFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType looks up the id in the source and checks the view's type. The quoted
    // field name labels the failure if the view is absent or of the wrong type.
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
    target.useMyPosition = finder.findRequiredViewAsType(source, R.id.usePosition, "field 'useMyPosition'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of silently
    // doing nothing.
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
    target.useMyPosition = null;

    // Dropping the target releases the fragment and makes any further unbind call fail.
    this.target = null;
  }
}
