/*
 * Wraps the list of applied vouchers and exposes only the first one as a VoucherModel; a null list
 * counts as empty.
 */
package fr.mivaro.mcommercelib.data.model;

import com.hybris.mobile.lib.commerce.data.voucher.Voucher;

import java.util.List;

public class VouchersModel{

	private List<Voucher> mVouchers;

	public VouchersModel(List<Voucher> vouchers) {
		this.mVouchers = vouchers;
	}

	public VoucherModel mainVoucher() {
		// Returns null for a null or empty list or a null first element, so callers must check the
		// result before use.
		return mVouchers == null || mVouchers.isEmpty() || mVouchers.get(0) == null ? null : new VoucherModel(mVouchers.get(0));
	}

	public boolean isEmpty() {
		return mVouchers == null || mVouchers.isEmpty();
	}

	/**
	 * Inner, non-static class: each instance keeps a reference to its enclosing VouchersModel.
	 */
	public class VoucherModel {

		private Voucher mVoucher;

		public VoucherModel(Voucher voucher) {
			this.mVoucher = voucher;
		}

		public double getValue() {
			return mVoucher.getValue();
		}

		public String getName() {
			return mVoucher.getName();
		}

		public String getDescription() {
			return mVoucher.getDescription();
		}

		public String getVoucherCode() {
			return mVoucher.getVoucherCode();
		}
	}

}
