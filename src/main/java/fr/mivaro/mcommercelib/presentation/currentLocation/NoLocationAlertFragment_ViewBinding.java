/*
 * Assigns the alert's positive and negative button views to the fragment by id and clears them on
 * unbind. A second unbind throws IllegalStateException because target is already null.
 */
package fr.mivaro.mcommercelib.presentation.currentLocation;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import fr.mivaro.mcommercelib.R;

public class NoLocationAlertFragment_ViewBinding<T extends NoLocationAlertFragment> implements Unbinder {
  protected T target;

  public NoLocationAlertFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // No cast is needed because both fields are declared as plain View.
    target.positiveView = finder.findRequiredView(source, R.id.no_location_positive_button, "field 'positiveView'");
    target.negativeView = finder.findRequiredView(source, R.id.no_location_negative_button, "field 'negativeView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.positiveView = null;
    target.negativeView = null;

    this.target = null;
  }
}
