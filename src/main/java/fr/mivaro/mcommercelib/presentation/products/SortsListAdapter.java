package fr.mivaro.mcommercelib.presentation.products;
public class SortsListAdapter {}
