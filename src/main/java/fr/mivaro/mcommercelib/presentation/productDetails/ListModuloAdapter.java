package fr.mivaro.mcommercelib.presentation.productDetails;
public class ListModuloAdapter {}
