package com.hybris.mobile.lib.http.utils; public class ConnectionUtils {}
