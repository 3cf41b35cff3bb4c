/*
 * Adapts VoucherFragment to ButterKnife's ViewBinder interface: bind returns a new
 * VoucherFragment_ViewBinding, which does the view lookups and serves as the Unbinder.
 */
package fr.mivaro.mcommercelib.presentation.voucher;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VoucherFragment_ViewBinder implements ViewBinder<fr.mivaro.mcommercelib.presentation.voucher.VoucherFragment> {
  @Override
  public Unbinder bind(Finder finder, fr.mivaro.mcommercelib.presentation.voucher.VoucherFragment target, Object source) {
    return new fr.mivaro.mcommercelib.presentation.voucher.VoucherFragment_ViewBinding<>(target, finder, source);
  }
}
