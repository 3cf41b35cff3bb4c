package fr.mivaro.mcommercelib.presentation.activities;
public class CartActivity extends com.actionbarsherlock.app.SherlockFragmentActivity {}
