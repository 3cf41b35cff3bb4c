/*
 * Fills an AddressesFragment's annotated fields with views found by id, and attaches click
 * listeners that call the fragment's annotated methods; unbind reverses all of this. Required
 * views must exist in the inflated layout, while optional ones may be absent and are then left
 * null. References to the clickable views are kept so that unbind can remove their listeners.
 */
package fr.mivaro.mcommercelib.presentation.addresses;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomSquareCheckBox;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class AddressesFragment_ViewBinding<T extends AddressesFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener from this view.
   */
  private View newBillingAddressView;

  private View useCurrentPositionView;

  private View createNewDeliveryAddressView;

  public AddressesFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.sameAsDeliveryCheckBox = finder.findRequiredViewAsType(source, R.id.use_same_as_delivery_address_checkbox, "field 'sameAsDeliveryCheckBox'", CustomSquareCheckBox.class);
    view = finder.findRequiredView(source, R.id.create_new_billing_address_btn, "field 'newBillingAddresBtn' and method 'createNewBillingAddress'");
    target.newBillingAddresBtn = view;
    newBillingAddressView = view;
    // The debouncing listener filters out a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createNewBillingAddress();
      }
    });
    target.defaultAddressLayout = finder.findRequiredView(source, R.id.default_address, "field 'defaultAddressLayout'");
    target.billingAddressLayout = finder.findRequiredView(source, R.id.billing_address, "field 'billingAddressLayout'");
    // Optional, because only the tablet layout contains the geolocated card and the
    // use-my-position button; on phones both fields stay null.
    target.geolocatedAddressLayout = finder.findOptionalView(source, R.id.geolocated_address);
    view = finder.findOptionalView(source, R.id.use_my_position_btn);
    target.addGeolocatedBtn = finder.castView(view, R.id.use_my_position_btn, "field 'addGeolocatedBtn'", CustomTextView.class);
    // The listener is attached only when the optional button exists, and unbind checks for null in
    // the same way.
    if (view != null) {
      useCurrentPositionView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.useCurrentPosition();
        }
      });
    }
    view = finder.findRequiredView(source, R.id.create_new_delivery_address_btn, "method 'createNewDeliveryAddress'");
    createNewDeliveryAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createNewDeliveryAddress();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sameAsDeliveryCheckBox = null;
    target.newBillingAddresBtn = null;
    target.defaultAddressLayout = null;
    target.billingAddressLayout = null;
    target.geolocatedAddressLayout = null;
    target.addGeolocatedBtn = null;

    // The required views always exist after binding, so their listeners are removed without null
    // checks.
    newBillingAddressView.setOnClickListener(null);
    newBillingAddressView = null;
    if (useCurrentPositionView != null) {
      useCurrentPositionView.setOnClickListener(null);
      useCurrentPositionView = null;
    }
    createNewDeliveryAddressView.setOnClickListener(null);
    createNewDeliveryAddressView = null;

    // Clearing target marks these bindings as released for the check at the start of unbind.
    this.target = null;
  }
}
