/*
 * Builds a sub-menu screen from its fragment arguments: parent menu id, folder name, title, icon
 * and background colour. onCreateView runs initData first, which loads the shared menu list, adds
 * the fixed delivery-preferences entry and reads the arguments. It then runs initView, which
 * renders the active level-1 children of the parent as clickable rows and loads a banner ad chosen
 * by folder name. Clicking an HTML-backed row builds a local file URL under the folder and sends a
 * CLICK_ON_MAIN_MENU broadcast, or shows an alert for network pages when offline. onResume
 * refreshes every row's favourite counter from the database.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import fr.mivaro.lapostemobile.LaPosteApp;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.MenuItemAdapter;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.database.FavoriteTableHelper;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.model.MenuModel;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.SmartAdConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SubMenuViewFragment extends Fragment implements SASAdView.AdResponseHandler {

    Intent intentBroadcast = null;
    /**
     * Values of the folder_name argument; showAdv maps each of these four to an ad placement, and
     * any other folder gets no banner.
     */
    public static final String PREPARER_ENVOI_FOLDER = "app_2";
    public static final String SUIVRE_ENVOI_FOLDER = "app_3";
    public static final String ENVOYER_FOLDER = "app_4";
    public static final String LOCALISER_FOLDER = "app_5";

    private Context mContext;
    private LinearLayout mBoxSubList;
    private LinearLayout mLinearLayoutBanner;
    private SASBannerView mBannerView;
    private CustomTextView mTxtSubMenuTitle;
    private LinearLayout mBoxSubParent;
    private ImageView mImgSubLogo;
    private List<MenuModel> mLstMenu;
    private MenuModel mSubMenuModel;
    /**
     * Rows built by getMenuLevel1Show; onResume and setOnMenuItemClick walk this list, so it must
     * exist before onResume runs.
     */
    private List<MenuItemAdapter> mLstMenuView;
    private FavoriteTableHelper mInsFavoriteHelper;
    private String mParentMenuId;
    private String folderName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sub_menu, null);
        mContext = getActivity();
        // initData has to run before initView, because initView renders from mLstMenu and picks
        // the ad from folderName, and both are set in initData.
        initData();
        initView(v);
        return v;
    }

    @Override
    public void onResume() {
        mInsFavoriteHelper = DatabaseManager.getInstance(mContext).getFavoriteHelper();
        List<FavoriteModel> lstFavorite = mInsFavoriteHelper.getFavorites("LOC_BP");

        // Every row gets the same number, the count of all LOC_BP favourites, not a count per row.
        for (int i = 0; i < mLstMenuView.size(); i++) {
            mLstMenuView.get(i).getTextViewFavoriteNo().setText(String.valueOf(lstFavorite.size()));
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is only created when showAdv matched a known folder, so it can be null here.
        if (mBannerView != null) {
            mBannerView.onDestroy();
        }
    }

    private void initView(View v) {
        mImgSubLogo = (ImageView) v.findViewById(R.id.img_sub_menu_bottom_logo);
        mTxtSubMenuTitle = (CustomTextView) v.findViewById(R.id.txt_sub_menu_title);
        mTxtSubMenuTitle.setTypeface(((LaPosteApp) mContext.getApplicationContext()).getUserSetting().getBoldTypeface(mContext));
        mTxtSubMenuTitle.setText(getArguments().getString("text_title_sub_menu"));
        setDiscriptionText();
        mLinearLayoutBanner = (LinearLayout) v.findViewById(R.id.layout_banner);
        mBoxSubList = (LinearLayout) v.findViewById(R.id.box_sub_list);
        mBoxSubParent = (LinearLayout) v.findViewById(R.id.box_submenu);

        mLstMenuView = new ArrayList<>();
        // Example: a menu_icon of "letter.png" gives the base name "letter_sub_icon". A missing
        // argument, a name without a dot (lastIndexOf gives -1 and substring throws) or a colour
        // that Color.parseColor rejects lands in the catch. If only the colour fails, the icon
        // already set is replaced by the launcher icon.
        try {
            String menuIcon = getArguments().getString("menu_icon");
            GeneralUtils.setImageDrawableBaseResName(mContext, mImgSubLogo,
                    menuIcon.substring(0, menuIcon.lastIndexOf(".")) + "_sub_icon");
            mBoxSubParent.setBackgroundColor(Color.parseColor(getArguments()
                    .getString("menu_background_color")));

        } catch (Exception e) {
            mImgSubLogo.setImageResource(R.drawable.ic_launcher);
        }


        // The first build is done without the slide-in animation.
        getMenuLevel1Show(false);
        // Show ad now
        showAdv();
    }

    private void setDiscriptionText() {
        ((LaPosteApp) mContext.getApplicationContext()).getUserSetting()
                .getRootIdBaseAppName(PREPARER_ENVOI_FOLDER);
        if (mParentMenuId.equals(((LaPosteApp) mContext.getApplicationContext()).getUserSetting()
                .getRootIdBaseAppName(PREPARER_ENVOI_FOLDER))
                || mParentMenuId.equals(((LaPosteApp) mContext.getApplicationContext()).getUserSetting()
                .getRootIdBaseAppName(ENVOYER_FOLDER))
                || !mParentMenuId.equals(((LaPosteApp) mContext.getApplicationContext()).getUserSetting()
                .getRootIdBaseAppName(LOCALISER_FOLDER))) {
        }
    }

    private void initData() {
        // Any exception is only logged, so fields assigned after the failing step, such as
        // mParentMenuId or folderName, stay null for initView.
        try {
            mLstMenu = ((LaPosteApp) mContext.getApplicationContext()).getUserSetting()
                    .getLstMenu();

            MenuModel rocsEntry = getRocsEntries();
            // addRocsEntry removes an entry with the same id before appending, so building the
            // fragment again keeps a single copy instead of stacking duplicates.
            addRocsEntry(mLstMenu, rocsEntry);

            mParentMenuId = getArguments().getString("menu_id");
            mSubMenuModel = ((LaPosteApp) mContext.getApplicationContext()).getUserSetting()
                    .getMenuByParentId(mParentMenuId);
            folderName = getArguments().getString("folder_name");
        } catch (Exception e) {
            GeneralUtils.writeConsoleLog(mContext, "IOException initData" + e.getMessage());
        }
    }

    /**
     * Both the row list and the container are emptied so the method can rebuild from scratch
     * without leaving stale rows or listeners.
     */
    private void getMenuLevel1Show(boolean isAnimation) {
        if (mLstMenuView != null) {
            mLstMenuView.clear();
        }
        mBoxSubList.removeAllViews();

        for (int i = 0; i < mLstMenu.size(); i++) {
            // A row is shown only when all three string checks pass: level "1", parent equal to
            // the menu_id argument, and status "1".
            if (mLstMenu.get(i).getLevel().equals("1")
                    && mLstMenu.get(i).getParent().equals(getArguments().getString("menu_id"))
                    && mLstMenu.get(i).getStatus().equals("1")) {
                String iconName = GeneralUtils.getMenuItemIconName(mLstMenu.get(i).getIcon());

                MenuItemAdapter itemMenuLevel1 = new MenuItemAdapter(mContext,
                        mLstMenu.get(i).getId(), mLstMenu.get(i).getText(), mLstMenu.get(i)
                        .getSubtitle(), iconName, "#ffffff");
                itemMenuLevel1.setSubMenuStyle();
                mLstMenuView.add(itemMenuLevel1);

                mBoxSubList.addView(itemMenuLevel1);
                // With animation on, the same animation is restarted on the whole container for
                // each matching row, not on the row itself.
                if (isAnimation) {
                    Animation startAnim = AnimationUtils.loadAnimation(mContext,
                            R.anim.move_to_top_under_topbar);
                    mBoxSubList.startAnimation(startAnim);
                }
            }
        }

        // Listeners are attached after the loop, so only rows present in mLstMenuView receive one.
        setOnMenuItemClick();
    }

    private void setOnMenuItemClick() {
        for (int i = 0; i < mLstMenuView.size(); i++) {
            mLstMenuView.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuItemAdapter item = (MenuItemAdapter) view;
                    String menuID = item.getItemId();
                    MainActivityTablet.menuIdSelected = menuID;
                    MenuModel menuModel = new MenuModel();

                    // The id is matched back to its model; if no model matches, the empty
                    // MenuModel created above is used.
                    for (int i = 0; i < mLstMenu.size(); i++) {
                        if (mLstMenu.get(i).getId().equals(menuID)) {
                            menuModel = mLstMenu.get(i);
                            break;
                        }
                    }
                    // Only entries with an empty targetLevel and a url containing "html" act on a
                    // click; all others are ignored here.
                    if (menuModel.getTargetLevel().isEmpty()) {
                        if (menuModel.getUrl().contains("html")) {
                            String htmlPath = "file://" + GeneralUtils.getFileDir
                                    (mContext) + File.separator + folderName
                                    + File.separator + menuModel.getUrl();
                            // On KitKat (API 19) and later, the menuFormatPicture page is swapped
                            // for menuFormatPicture2.html in the same folder.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES
                                    .KITKAT) {
                                if (menuModel.getUrl().contains("views/menuFormatPicture.html")) {
                                    htmlPath = "file://" + GeneralUtils
                                            .getFileDir(mContext) + File.separator + folderName
                                            + File.separator + "views/menuFormatPicture2.html";
                                }
                            }
                            // These pages need a connection: when offline an alert is shown and no
                            // broadcast is sent.
                            if (menuModel.getUrl().contains("views/map.html")
                                    || menuModel.getUrl().contains("views/searchZipcodeCity.html")
                                    || menuModel.getUrl().contains("views/packageTracking.html")
                                    || menuModel.getUrl().contains("views/testAddressForm.html")
                                    || menuModel.getUrl().contains("views/testAddressForm.html")) {
                                if (!ConnectionUtils.isConnectInternet(mContext)) {
                                    GeneralUtils.showAlertDialog(mContext, getResources()
                                            .getString(R.string.title_connection),
                                            getResources().getString(R.string.mess_connection));
                                } else {
                                    startWebViewModule(mContext, menuModel.getId(), htmlPath, folderName);
                                }
                            } else {
                                startWebViewModule(mContext, menuModel.getId(), htmlPath, folderName);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends a CLICK_ON_MAIN_MENU broadcast whose string extras carry the module type
     * MODULE_TYPE_WEBVIEW, the full file URL, the folder name and the menu id. It is static and
     * touches no fragment state, so any Context can call it.
     */
    public static void startWebViewModule(Context mContext, String menuId, String htmlPath, String folderName) {
        Intent intentBroadcast = new Intent("CLICK_ON_MAIN_MENU");
        intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_WEBVIEW");
        intentBroadcast.putExtra("HTML_FULL", htmlPath);
        intentBroadcast.putExtra("HTML_FOLDER_NAME", folderName);
        intentBroadcast.putExtra("MENU_ID", menuId);
        mContext.sendBroadcast(intentBroadcast);
    }

    /**
     * Both ad callbacks only log, and a failed load leaves the empty banner view in place.
     */
    @Override
    public void adLoadingCompleted(SASAdElement sasAdElement) {
        Timber.d("AD : Listener - didReceiveAd");
    }

    @Override
    public void adLoadingFailed(Exception e) {
        Timber.d("AD : Listener - didFailToReceiveAd");
    }

    private void showAdv() {
        if (null != folderName) {

            SmartAdConfig config = null;
            // A switch on a String needs constant case labels, which the static final folder
            // constants provide.
            switch (folderName) {
                case PREPARER_ENVOI_FOLDER:
                    config = SmartAdConfig.PREPARER_ENVOI;
                    break;
                case SUIVRE_ENVOI_FOLDER:
                    config = SmartAdConfig.SUIVI_D_ENVOI;
                    break;
                case ENVOYER_FOLDER:
                    config = SmartAdConfig.CALCUL_TARIF;
                    break;
                case LOCALISER_FOLDER:
                    config = SmartAdConfig.HOME_LOCALISER;
                    break;
            }

            if (null != config) {
                mBannerView = new SASBannerView(getActivity());
                mBannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .MATCH_PARENT, LinearLayout.LayoutParams
                        .MATCH_PARENT));
                mLinearLayoutBanner.addView(mBannerView);
                mBannerView.loadAd(config.getSiteId(), config.getPageId(),
                        config.getFormatId(), true, "", this);
            }
        }
    }

    /**
     * Retourne une instance de MenuModel contenant les informations
     * relatives à la rubrique qui redirige vers les préférences de livraison
     *
     * @return préférences en guise de menu
     */
    private MenuModel getRocsEntries() {
        // Its fixed parent id means this entry is shown by getMenuLevel1Show only when the
        // fragment's menu_id argument equals that value. With level "1", status "1", an empty
        // targetLevel and an html url, a click on it goes through the local HTML path under the
        // current fragment's folder.
        MenuModel prefs = new MenuModel();
        prefs.setId("46286");
        prefs.setTitle(getString(R.string.rocs_prefs_menu_entry));
        prefs.setText(getString(R.string.rocs_prefs_menu_entry));
        prefs.setLocale("FR");
        prefs.setDeeplink("recevoir_preflivraison");
        prefs.setLevel("1");
        prefs.setParent("46396");
        prefs.setModule("mod10");
        prefs.setAppId("app_10");
        prefs.setBackgroundColor("#F24030");
        prefs.setDisplay("navigation");
        prefs.setStatus("1");
        prefs.setIcon("preferences_livraison_icon.png");
        prefs.setUrl("views/preferences-de-livraisons.html");
        prefs.setTargetLevel("");
        prefs.setJsonNode("");
        prefs.setTrackingid("");

        return prefs;
    }

    /**
     * Ajoute la rubrique des préférences de livraisons à la liste,
     * en remplaçant une rubrique existante de même id.
     */
    private void addRocsEntry(List<MenuModel> menu, MenuModel rocsEntry) {
        // A linear search by id in which i keeps the index of the match after the break; only the
        // first matching entry is removed.
        String rocsEntryId = rocsEntry.getId();
        boolean found = false;

        int i;
        for (i = 0; i < mLstMenu.size(); i++) {
            if (menu.get(i).getId().equals(rocsEntryId)) {
                found = true;
                break;
            }
        }

        if (found) {
            menu.remove(i);
        }
        menu.add(rocsEntry);
    }

}
