package fr.mivaro.mcommercelib.presentation.custom;
public class CustomEditText extends fr.mivaro.lapostemobile.custom.CustomEditText { public CustomEditText(android.content.Context c){super(c);} }
