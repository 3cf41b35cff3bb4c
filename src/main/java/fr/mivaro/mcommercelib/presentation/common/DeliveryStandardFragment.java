package fr.mivaro.mcommercelib.presentation.common;
public class DeliveryStandardFragment extends fr.mivaro.mcommercelib.presentation.BaseFragment {}
