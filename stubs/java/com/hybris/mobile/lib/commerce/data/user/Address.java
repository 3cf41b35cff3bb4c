package com.hybris.mobile.lib.commerce.data.user; public class Address {}
