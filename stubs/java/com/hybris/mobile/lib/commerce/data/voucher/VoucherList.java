/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * The vouchers applied to a cart. */
package com.hybris.mobile.lib.commerce.data.voucher;

import java.util.List;

public class VoucherList {

    private final List<Voucher> vouchers;

    public VoucherList(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    public List<Voucher> getVouchers() { return vouchers; }
}
