package fr.mivaro.mcommercelib.presentation.cartSimplified;
public class CartSimplifiedHostFragment extends fr.mivaro.mcommercelib.presentation.BaseFragment {}
