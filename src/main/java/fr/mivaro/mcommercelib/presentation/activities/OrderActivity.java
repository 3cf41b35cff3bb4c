package fr.mivaro.mcommercelib.presentation.activities;
public class OrderActivity extends com.actionbarsherlock.app.SherlockFragmentActivity {}
