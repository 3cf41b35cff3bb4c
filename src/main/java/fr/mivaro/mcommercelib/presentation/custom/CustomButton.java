package fr.mivaro.mcommercelib.presentation.custom;
public class CustomButton extends fr.mivaro.lapostemobile.custom.CustomButton { public CustomButton(android.content.Context c){super(c);} }
