package com.hybris.mobile.lib.commerce.data.catalog; public class CategoryHierarchy {}
