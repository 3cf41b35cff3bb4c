package fr.mivaro.mcommercelib.presentation.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Gives ButterKnife a binding for a ConfirmDeleteDialogFragment: bind wraps the target and view
 * source in a ConfirmDeleteDialogFragment_ViewBinding and returns it as the Unbinder.
 */
public final class ConfirmDeleteDialogFragment_ViewBinder implements ViewBinder<ConfirmDeleteDialogFragment> {
  @Override public Unbinder bind(Finder finder, ConfirmDeleteDialogFragment target, Object source) {
    return new ConfirmDeleteDialogFragment_ViewBinding<>(target, finder, source);
  }
}
