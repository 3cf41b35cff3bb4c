/*
 * Tablet quick-menu screen that shows the account's stored email and a masked password, with
 * buttons that open other quick-menu screens. initView binds the views and creates the tracking
 * bridge. onResume rereads both values from preferences every time the screen returns, so edits
 * made on the screens it opens show up on return. Clicks are routed by view id to
 * updateQuickMenuFragment with fixed fragment numbers.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

public class IdentifiantsFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    /*
        Body
     */
    private ImageView mBtnBackToConnected;
    private CustomTextView mTxtIdentifiantsTitle;
    private CustomTextView mTxtEmailShow;
    private CustomTextView mTxtPassShow;
    private CustomButton mBtnModifierEmail;
    private CustomButton mBtnModifierPass;
    private ScrollView mScRoot;

    private JavascriptBridge mJSBridge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_identifiants, null);
        mContext = getActivity();
        initView(view );
        return view;
    }

    /**
     * Runs after onCreateView, so the views and mJSBridge set up by initView already exist.
     */
    @Override
    public void onResume() {

        mTxtEmailShow.setText(PreferenceUtils.getString(mContext, "CURRENT_EMAIL", ""));
        // Mask the stored password with one asterisk per character
        String passChar = "";
        // The length is reread on each pass. An eight-character password gives eight asterisks and
        // a missing preference gives an empty string, so the real text never reaches the view.
        for(int i = 0; i < PreferenceUtils.getString(mContext, "CURRENT_PASSWORD", "").length(); i++)   {
            passChar += "*";
        }
        mTxtPassShow.setText(passChar);
        mJSBridge.trackingModulesCCU("page",
                "mon_compte::parametres_compte::identifiants_connexion", "",
                "8", "");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initView(View view) {
        mBtnBackToConnected = (ImageView) view.findViewById(R.id.btn_view_back_connected);
        mBtnBackToConnected.setOnClickListener(this);

        mScRoot = (ScrollView) view.findViewById(R.id.root_scroll_identifiants);
        // Touch-down hides the keyboard and a right swipe closes the quick menu; the casts require
        // a MainActivityTablet host.
        mScRoot.setOnTouchListener(new GeneralUtils.onScrollSwip() {
            @Override
            public void touchDownAction() {
                GeneralUtils.hideSoftKeyboard((Activity) mContext);
                super.touchDownAction();
            }

            @Override
            public void swipeRightAction() {
                ((MainActivityTablet) mContext).closeQuickMenuFragment();
                super.swipeRightAction();
            }
        });

        mTxtEmailShow = (CustomTextView) view.findViewById(R.id.tv_current_email);
        mTxtPassShow = (CustomTextView) view.findViewById(R.id.tv_current_pass);

        mTxtIdentifiantsTitle = (CustomTextView) view.findViewById(R.id.txt_identifiants_title);
        mTxtIdentifiantsTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));

        mBtnModifierEmail = (CustomButton) view.findViewById(R.id.btn_modifier_email);
        mBtnModifierEmail.setOnClickListener(this);

        mBtnModifierPass = (CustomButton) view.findViewById(R.id.btn_modifier_pass);
        mBtnModifierPass.setOnClickListener(this);

        mJSBridge = new JavascriptBridge(mContext);
    }

    @Override
    public void onClick(View v) {
        // Each button maps to one quick-menu fragment number; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_view_back_connected:
                backToConnected();
                break;
            case R.id.btn_modifier_email:
                startModifierEmail();
                break;
            case R.id.btn_modifier_pass:
                startModifierPass();
                break;
            default:
                break;
        }
    }

    /**
     * Both edit buttons only hand a fixed number to the host, 9 here and 10 for the password
     * button; the host decides which screen each number opens.
     */
    private void startModifierEmail() {
        ((MainActivityTablet) mContext).updateQuickMenuFragment(9);
    }

    private void startModifierPass() {
        ((MainActivityTablet) mContext).updateQuickMenuFragment(10);
    }

    /**
     * Calls setQuickMenuSlideBack before asking for fragment 7, the same order the forgot-password
     * screen uses to go back.
     */
    private void backToConnected() {
        ((MainActivityTablet) mContext).setQuickMenuSlideBack();
        ((MainActivityTablet) mContext).updateQuickMenuFragment(7);
    }
}
