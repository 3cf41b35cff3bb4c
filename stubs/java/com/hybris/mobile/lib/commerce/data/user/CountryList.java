package com.hybris.mobile.lib.commerce.data.user; public class CountryList {}
