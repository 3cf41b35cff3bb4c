package fr.mivaro.mcommercelib.presentation.custom;
public class CustomTextView extends fr.mivaro.lapostemobile.custom.CustomTextView { public CustomTextView(android.content.Context c){super(c);} }
