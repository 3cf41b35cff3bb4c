/*
 * Event holding one commerce-library Voucher, stored as given by the constructor in a final field.
 */
package fr.mivaro.mcommercelib.data.event;

import com.hybris.mobile.lib.commerce.data.voucher.Voucher;

public class VoucherEvent {

    public final Voucher voucher;

    public VoucherEvent(Voucher _voucher)
    {
        this.voucher = _voucher;
    }

}
