package com.hybris.mobile.lib.commerce.data.search.pagedata; public class Sort {}
