package fr.mivaro.mcommercelib.presentation.common;
public class SummaryPurchaseFragment extends fr.mivaro.mcommercelib.presentation.BaseFragment {}
