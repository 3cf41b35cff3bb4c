/*
 * Shows the categories layout and, as soon as the activity is created, asks the navigator supplied
 * by Injection to display the categories.
 */
package fr.mivaro.mcommercelib.presentation.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import fr.mivaro.mcommercelib.Injection;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.BaseNavigator;

public class CategoriesActivity extends SherlockFragmentActivity {

  private BaseNavigator navigator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mc_activity_categories);

    navigator = Injection.provideNavigator(getSupportFragmentManager(), this);
    navigator.navigateToCategories();
  }
}
