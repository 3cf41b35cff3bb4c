package fr.mivaro.mcommercelib.data.service;
public class FetchAddressIntentService extends android.app.IntentService { public FetchAddressIntentService(){super("x");} protected void onHandleIntent(android.content.Intent i){} }
