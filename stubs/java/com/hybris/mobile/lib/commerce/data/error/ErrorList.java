package com.hybris.mobile.lib.commerce.data.error; public class ErrorList {}
