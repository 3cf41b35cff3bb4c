package fr.mivaro.mcommercelib.presentation.common;
public class NoConnectionFragment extends fr.mivaro.mcommercelib.presentation.BaseFragment {}
