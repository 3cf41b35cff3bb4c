package com.hybris.mobile.lib.commerce.data.product; public class Product {}
