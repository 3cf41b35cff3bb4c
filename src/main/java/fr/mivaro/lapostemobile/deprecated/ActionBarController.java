/*
 * Declares the action bar setups a screen can ask its host for: a back entry with title, icon and
 * click listener (optionally coloured), a titled home bar, or hiding the bar.
 */
package fr.mivaro.lapostemobile.deprecated;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.view.View;

public interface ActionBarController {

    void setCustomMenuActionBar(String backTitle, @DrawableRes int backIcon, @ColorInt int backColor, @ColorInt int color, View.OnClickListener listener);

    void setCustomMenuActionBar(String backTitle, @DrawableRes int backIcon, View.OnClickListener listener);

    void setHomeMenuActionBar(String title);

    void hideActionBar();
}
