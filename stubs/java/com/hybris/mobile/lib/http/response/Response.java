package com.hybris.mobile.lib.http.response; public class Response<T> {}
