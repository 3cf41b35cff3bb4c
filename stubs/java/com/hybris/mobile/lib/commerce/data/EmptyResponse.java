package com.hybris.mobile.lib.commerce.data; public class EmptyResponse {}
