/*
 * Base for the app's screens. onCreate sets the layout and title that a subclass supplies through
 * ActivityHolderInterface, builds a custom action bar header, then calls the subclass's initView.
 * onResume sends the user back through SplashActivity, clearing the task, when the app has been
 * away longer than a set limit. Each resume and pause is reported to the A4S tracking instance
 * fetched in onCreate. Subclasses can later retitle the header, reach its modifier text view, and
 * show or hide its home button.
 */
package fr.mivaro.lapostemobile.abstracts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ad4screen.sdk.A4S;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.gui.SplashActivity;
import fr.mivaro.lapostemobile.util.DateTimeUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.TrackingUtils;

public abstract class AbstractActivity extends SherlockFragmentActivity implements ActivityHolderInterface {
    public Context mContext;
    private CustomTextView mTxtModify;
    private CustomTextView txtTitleBar;
    private A4S mA4S;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before initActionBarSherlock, which inflates the header with it.
        mContext = this;
        setContentView(getContentViewId());

        initActionBarSherlock(getTitleBarTitle());
        // initView runs after the content view and header exist, so subclasses can look up their
        // views there.
        initView();
        mA4S = TrackingUtils.getA4S(mContext);
    }

    @Override
    protected void onResume() {
        long cuurentTime = System.currentTimeMillis();
        long time = cuurentTime - DateTimeUtils.timeLastTop;
        // A timeLastTop of 0 means no time was recorded yet, so there is no restart. Otherwise a
        // gap of even 1 ms over the limit relaunches SplashActivity, and the rest of onResume
        // still runs.
        if (DateTimeUtils.timeLastTop != 0 && time > DateTimeUtils.TIME_UPDATE_MANIFEST_AFTER_IN_BACKGROUND) {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            GeneralUtils.gotoActivityWithAnim(mContext, intent);
        }
        super.onResume();
        mA4S.startActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls see it rather than the one that created
        // the activity.
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        GeneralUtils.finishActivityWithAnim(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mA4S.stopActivity(this);
    }

    private void initActionBarSherlock(String title) {
        ActionBar activityActionBar = getSupportActionBar();
        activityActionBar.setDisplayShowHomeEnabled(false);
        activityActionBar.setDisplayShowTitleEnabled(false);
        activityActionBar.setDisplayShowCustomEnabled(true);

        View actionBarView = LayoutInflater.from(mContext).inflate(R.layout.header_action_bar, null);
        activityActionBar.setCustomView(actionBarView);

        ImageView imgBtnToggle = (ImageView) actionBarView.findViewById(R.id.btn_toggle);
        imgBtnToggle.setVisibility(View.GONE);

        mTxtModify = (CustomTextView) actionBarView.findViewById(R.id.txt_action_modifier);
        txtTitleBar = (CustomTextView) actionBarView.findViewById(R.id.txt_action_title);
        // The title must be non-null. Newlines are removed here, but setActionBarTitleDynamic sets
        // its text as given.
        txtTitleBar.setText(title.replaceAll("\n", ""));
        txtTitleBar.setTextColor(getTitleActionBarColor());

        //Change color actionbar
        RelativeLayout boxActionBar = (RelativeLayout) findViewById(R.id.box_action_bar);
        try {
            boxActionBar.setBackgroundColor(Color.parseColor(getHexActionbarColor()));
        } catch (Exception ex) {
            boxActionBar.setBackgroundColor(getResources().getColor(R.color.dark_yellow));
        }
    }

    public void setActionBarTitleDynamic(String title) {
        txtTitleBar.setText(title);
    }

    public CustomTextView getModifierTextView() {
        return mTxtModify;
    }

    public void showHomeButton() {
        ImageView imgBtnHome = (ImageView) findViewById(R.id.btn_home);
        imgBtnHome.setVisibility(View.VISIBLE);
    }

    public void hideHomeButton() {
        ImageView imgBtnHome = (ImageView) findViewById(R.id.btn_home);
        imgBtnHome.setVisibility(View.GONE);
    }
}
