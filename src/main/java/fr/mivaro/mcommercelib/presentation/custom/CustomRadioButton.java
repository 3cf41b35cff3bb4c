package fr.mivaro.mcommercelib.presentation.custom;
public class CustomRadioButton extends fr.mivaro.lapostemobile.custom.CustomRadioButton { public CustomRadioButton(android.content.Context c){super(c);} }
