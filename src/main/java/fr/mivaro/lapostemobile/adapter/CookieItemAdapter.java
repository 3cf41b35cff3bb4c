/*
 * Builds the cookie notice banner as a vertical LinearLayout inflated from item_cookie, with a
 * close button and a learn-more link. Both clicks first send a tracking event through a
 * JavascriptBridge created for this view, then call setGoneBox, which hides the banner and stores
 * false under CAN_SHOW_COOKIE_ALERT in the preferences. The learn-more click also opens the legal
 * notice screen, but only when the hosting context is a MainActivityTablet; in any other context
 * it just hides the banner.
 */
package fr.mivaro.lapostemobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

public class CookieItemAdapter extends LinearLayout {
    private Context mContext;
    private JavascriptBridge mJSBridge;

    public CookieItemAdapter(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        mJSBridge = new JavascriptBridge(mContext);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attach set to true makes the inflated layout a child of the banner, so
        // hiding this view hides all of it.
        View view = inflater.inflate(R.layout.item_cookie, this, true);

        ImageView btnClose = (ImageView) view.findViewById(R.id.btn_close);
        CustomTextView boxEnSavoir = (CustomTextView) view
                .findViewById(R.id.box_en_savoir);

        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mJSBridge.trackingModulesCCU("click", "bandeau_message_cookies::fermer", "", "2",
                        "action");
                setGoneBox();
            }
        });
        boxEnSavoir.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mJSBridge.trackingModulesCCU("click", "bandeau_message_cookies::savoir_plus", "", "2",
                        "navigation");
                setGoneBox();
                if(mContext instanceof MainActivityTablet) {
                    ((MainActivityTablet) mContext).showMentionsLegalsFragment();
                }
            }
        });
    }

    public void setGoneBox() {
        setVisibility(GONE);
        // Persisting false lets the dismissal outlast this view instance; this class never reads
        // the flag back itself.
        PreferenceUtils.saveBoolean(mContext, "CAN_SHOW_COOKIE_ALERT", false);
    }

}
