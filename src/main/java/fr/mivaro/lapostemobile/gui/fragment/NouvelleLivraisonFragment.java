/*
 * Tablet screen that lists delivery options and leads to the online shop. onCreateView builds the
 * views and the tracking bridge. Each onResume then puts a new list adapter in place, with this
 * fragment as its click listener, and sends a page-view event. Clicks either go back to the quick
 * menu of the host MainActivityTablet or open a confirmation dialog whose positive button opens
 * the shop in a browser.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.NouvelleLivraisonListViewAdapter;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.ui.CustomTabletDialogFragment;
import fr.mivaro.lapostemobile.util.GeneralUtils;

public class NouvelleLivraisonFragment extends Fragment implements View.OnClickListener {

    private Context mContext;

    private ImageView mBtnBackToConnected;
    private ListView mLvNouvelleLivraisonAvailable;
    private LinearLayout mLayoutRoot;

    // Flag for show popin.
    private boolean isShowPopin = false;
    private JavascriptBridge mJSBridge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nouvelle_livraison, null);
        mContext = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {

        // A new adapter on every resume rebuilds the list each time the fragment comes back; the
        // adapter receives this fragment as its click listener.
        NouvelleLivraisonListViewAdapter adapter = new NouvelleLivraisonListViewAdapter(mContext, this);
        mLvNouvelleLivraisonAvailable.setAdapter(adapter);

        // Sent on every resume, not only on the first display.
        mJSBridge.trackingModules("page", "mon_compte::suivi_services::liste_nouvelle_livraison",
                "", "8", "");


        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs from onCreateView, before the first onResume, which relies on the list view and the
     * bridge created here.
     */
    public void initView(View view) {

        mBtnBackToConnected = (ImageView) view.findViewById(R.id.btn_view_back_connected);
        mBtnBackToConnected.setOnClickListener(this);

        CustomTextView mTvTitle = (CustomTextView) view.findViewById(R.id.txt_title);
        mTvTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                "fonts/ufonts.com_din_medium.ttf"));

        mLayoutRoot = (LinearLayout) view.findViewById(R.id.layout_root);

        GeneralUtils.setupUI(mContext, mLayoutRoot);

        mLvNouvelleLivraisonAvailable = (ListView) view.findViewById(R.id.lv_nouvelle_livraison_available);

        mJSBridge = new JavascriptBridge(mContext);
    }

    @Override
    public void onClick(View v) {

        // btn_modifier is not registered in initView; it is handled only for views that were given
        // this fragment as their listener.
        switch (v.getId()) {
            case R.id.btn_view_back_connected:
                backToConnected();
                break;
            case R.id.btn_modifier:
                // Set before the dialog is built; nothing in this class sets it back to false, so
                // isShowPopin stays true after the first tap.
                isShowPopin = true;
                startPopinModifier();
                break;
            default:
                break;
        }
    }

    /**
     * The host activity must be a MainActivityTablet, or the cast throws ClassCastException; the
     * slide-back runs before the quick-menu fragment is swapped.
     */
    private void backToConnected() {
        ((MainActivityTablet) mContext).setQuickMenuSlideBack();
        ((MainActivityTablet) mContext).updateQuickMenuFragment(7);
    }

    /**
     * Show popin that redirects to the online shop.
     */
    private void startPopinModifier() {
        // The positive button opens the shop URL with ACTION_VIEW in whatever app handles it; the
        // negative button does nothing here.
        CustomTabletDialogFragment customTabletDialogFragment = CustomTabletDialogFragment.newInstance(
                new CustomTabletDialogFragment.CustomDialogListener() {
                    @Override
                    public void onPositiveButton(Object... args) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://boutique.mivaro.fr"));
                        mContext.startActivity(browserIntent);
                    }

                    @Override
                    public void onNegativeButton() {

                    }
                }, 1, null);

        // The popin page event is tracked before the dialog is shown.
        mJSBridge.trackingModules("page", "mon_compte::suivi_services::popin_redirect_espace_client_modif_livraison",
                "", "8", "");

        // getFragmentManager needs the fragment to be attached, which holds while its views
        // receive clicks.
        customTabletDialogFragment.show(getFragmentManager(),
                "CustomTabletDialogFragment");
    }

    public boolean isShowPopin() {
        return this.isShowPopin;
    }
}
