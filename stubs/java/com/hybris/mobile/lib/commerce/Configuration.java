package com.hybris.mobile.lib.commerce; public class Configuration {}
