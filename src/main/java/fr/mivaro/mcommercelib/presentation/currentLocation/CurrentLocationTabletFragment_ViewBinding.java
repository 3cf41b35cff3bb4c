/*
 * Connects CurrentLocationTabletFragment to its inflated layout. The constructor finds each
 * required view by id, casts it to the field's type, assigns it to the fragment and wires the
 * close cross to close(). unbind reverses this and can succeed only once.
 */
package fr.mivaro.mcommercelib.presentation.currentLocation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;

public class CurrentLocationTabletFragment_ViewBinding<T extends CurrentLocationTabletFragment> implements Unbinder {
  /**
   * Null after unbind, so a second unbind sees null and throws.
   */
  protected T target;

  private View closeCrossButtonView;

  public CurrentLocationTabletFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The string names the target member for the error raised when the id is missing from the
    // layout.
    target.addressLayout = finder.findRequiredViewAsType(source, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
    target.actionsLayout = finder.findRequiredViewAsType(source, R.id.actions_layout, "field 'actionsLayout'", LinearLayout.class);
    target.modifyBtn = finder.findRequiredViewAsType(source, R.id.modify_delivery_address, "field 'modifyBtn'", CustomButton.class);
    target.useThisAddressBtn = finder.findRequiredViewAsType(source, R.id.sent_to_this_address_button, "field 'useThisAddressBtn'", CustomButton.class);
    target.locationContainer = finder.findRequiredViewAsType(source, R.id.location_action_container, "field 'locationContainer'", ViewGroup.class);
    View view = finder.findRequiredView(source, R.id.close_cross_button, "method 'close'");
    closeCrossButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so one double tap
    // does not call close() twice.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.addressLayout = null;
    target.actionsLayout = null;
    target.modifyBtn = null;
    target.useThisAddressBtn = null;
    target.locationContainer = null;

    // Removing the listener stops the view from keeping a reference to the fragment through the
    // anonymous class.
    closeCrossButtonView.setOnClickListener(null);
    closeCrossButtonView = null;

    this.target = null;
  }
}
