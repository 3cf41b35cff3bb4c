/*
 * Adapts VoucherTabletFragment to ButterKnife's ViewBinder interface: bind returns a new
 * VoucherTabletFragment_ViewBinding, which does the lookups and serves as the Unbinder.
 */
package fr.mivaro.mcommercelib.presentation.voucher;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VoucherTabletFragment_ViewBinder implements ViewBinder<fr.mivaro.mcommercelib.presentation.voucher.VoucherTabletFragment> {
  @Override
  public Unbinder bind(Finder finder, fr.mivaro.mcommercelib.presentation.voucher.VoucherTabletFragment target, Object source) {
    return new fr.mivaro.mcommercelib.presentation.voucher.VoucherTabletFragment_ViewBinding<>(target, finder, source);
  }
}
