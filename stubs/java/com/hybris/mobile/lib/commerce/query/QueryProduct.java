package com.hybris.mobile.lib.commerce.query; public class QueryProduct {}
