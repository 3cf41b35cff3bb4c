package com.hybris.mobile.lib.commerce.data.voucher; public class Voucher {}
