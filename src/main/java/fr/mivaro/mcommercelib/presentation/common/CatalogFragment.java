package fr.mivaro.mcommercelib.presentation.common;
public class CatalogFragment extends fr.mivaro.mcommercelib.presentation.BaseFragment {}
