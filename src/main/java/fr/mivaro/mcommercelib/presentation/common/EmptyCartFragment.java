package fr.mivaro.mcommercelib.presentation.common;
public class EmptyCartFragment extends fr.mivaro.mcommercelib.presentation.BaseFragment {}
