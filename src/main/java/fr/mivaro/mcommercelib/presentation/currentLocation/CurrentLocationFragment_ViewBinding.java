/*
 * Connects the current location screen's address layout, two buttons and action container to a
 * CurrentLocationFragment's fields, and clears them on unbind. No click listeners are set here;
 * the fragment attaches its own in initViews after binding.
 */
package fr.mivaro.mcommercelib.presentation.currentLocation;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;

public class CurrentLocationFragment_ViewBinding<T extends CurrentLocationFragment> implements Unbinder {
  protected T target;

  public CurrentLocationFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails at construction if its id is absent or the view is not of the given class;
    // the quoted text names the field.
    target.addressLayout = finder.findRequiredViewAsType(source, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
    target.modifyBtn = finder.findRequiredViewAsType(source, R.id.modify_delivery_address, "field 'modifyBtn'", CustomButton.class);
    target.useThisAddressBtn = finder.findRequiredViewAsType(source, R.id.sent_to_this_address_button, "field 'useThisAddressBtn'", CustomButton.class);
    target.locationContainer = finder.findRequiredViewAsType(source, R.id.location_action_container, "field 'locationContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.addressLayout = null;
    target.modifyBtn = null;
    target.useThisAddressBtn = null;
    target.locationContainer = null;

    this.target = null;
  }
}
