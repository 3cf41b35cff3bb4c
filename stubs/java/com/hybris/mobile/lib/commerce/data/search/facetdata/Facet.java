package com.hybris.mobile.lib.commerce.data.search.facetdata; public class Facet {}
