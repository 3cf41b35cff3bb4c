package com.hybris.mobile.lib.commerce.response; public interface ResponseReceiverEmpty {}
