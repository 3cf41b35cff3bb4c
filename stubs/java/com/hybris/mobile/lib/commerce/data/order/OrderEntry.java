package com.hybris.mobile.lib.commerce.data.order; public class OrderEntry {}
