/*
 * Builds the tablet home menu from the application's user settings, adds a shop entry when the
 * settings lack one, and turns taps into broadcasts with action CLICK_ON_MAIN_MENU whose extras
 * describe what to open. onCreateView runs initView, then initData, then getMenuLevel0Show, which
 * creates a view per visible level-0 item and wires clicks through setOnMenuItemClick. A tap goes
 * through menuItemClickAction, which prepares the item's module if it has one, then to
 * startSubmenuAction, which picks the broadcast by the item's target level. The static flags
 * isPopItem and currSubSelected are shared with other classes and persist across fragment
 * instances.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import fr.mivaro.lapostemobile.LaPosteApp;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.MenuItemAdapter;
import fr.mivaro.lapostemobile.api.ApiHelper;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomProgressDialogSection;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.gui.SplashActivity;
import fr.mivaro.lapostemobile.model.CommonModel;
import fr.mivaro.lapostemobile.model.MenuModel;
import fr.mivaro.lapostemobile.model.ModuleModel;
import fr.mivaro.lapostemobile.ui.ProgressDownloadDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.LayoutUtils;
import fr.mivaro.lapostemobile.util.ModuleUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;
import fr.mivaro.lapostemobile.util.StringHelper;
import fr.mivaro.lapostemobile.util.TrackingUtils;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.utilities.DateTimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import timber.log.Timber;

/**
 * Several methods cast mContext to MainActivityTablet, so this fragment must be hosted by that
 * activity or those calls throw ClassCastException.
 */
public class MainMenuFragment extends Fragment implements Animation.AnimationListener {

    /**
     * Set from getActivity() in onCreateView, so every method that uses it must run after that
     * call.
     */
    private Context mContext;
    /**
     * The list returned by the user settings; initData inserts the shop item into this same list
     * object.
     */
    private List<MenuModel> mLstMenu;
    private List<ModuleModel> mLstModule;
    private LinearLayout mBox;
    private CommonModel mCommonModel;
    public static boolean isAnimShowing = false;
    /**
     * One MenuItemAdapter per visible level-0 item, in menu order; positions here match child
     * positions in mBox once all items are added.
     */
    private List<MenuItemAdapter> mLstMenuView;
    private JavascriptBridge mJSBridge;
    /**
     * One Intent reused for every click, so extras put by an earlier click stay on later
     * broadcasts unless a branch overwrites the same key.
     */
    Intent intentBroadcast = null;
    /**
     * True: items appear one by one with an animation; false: they are added at once, as when
     * returning from another screen.
     */
    public static boolean isPopItem = true;
    // store current sellected submeu id (and use it to compare with next submenu clicked)
    public static  String currSubSelected = "";

    /**
     * Takes the cart fragment from MCMManager and passes it, keyed by id, to the host activity's
     * full-screen container.
     */
    public void loadCartTabletActivityFullScreen(String id) {
        Fragment myFragment = MCMManager.getInstance().getCartTabletActivity();
        ((MainActivityTablet) mContext).addFragmentFullScreen(id, myFragment, "");
    }

    //delay when display item menu
    private static final long DELAY_ANIMATION_ITEM = 100;

    private CustomProgressDialogSection progressDialog;
    private ProgressDownloadDialogFragment progressDialogFragment;
    /**
     * Id of the shop item built in code; getMenuModel uses it to detect the entry, and
     * setSelectedMenuState uses it to pick the shop highlight.
     */
    public static final String BOUTIQUE_MENU_ID = "boutique_id";
    /**
     * Insertion position in mLstMenu. With an empty list, add throws IndexOutOfBoundsException,
     * caught in initData, and mLstModule and mCommonModel are then never set.
     */
    private static final int BOUTIQUE_MENU_INDEX = 1;

    /**
     * setOnMenuItemClick attaches this to the view at position 1, whatever that view's id is.
     */
    private final View.OnClickListener boutiqueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadBoutiqueFullScreen(BOUTIQUE_MENU_ID);
        }
    };

    /**
     * Records the visit date through the MCMManager tracker, sets the shop title, then shows the
     * catalog fragment full screen under the given id.
     */
    public void loadBoutiqueFullScreen(String id) {
        MCMManager.getInstance().getTracker().accengageTracking("date_visite_boutique", DateTimeUtils.getFormattedCurrentDate());
        Fragment myFragment = MCMManager.getInstance().getCatalogFragment();
        ((MainActivityTablet) mContext).setActionBarTitle(getString(R.string.mc_shop_title));
        ((MainActivityTablet) mContext).showFragmentFullScreen(id, myFragment, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent ignores the root layout params from the XML.
        View view = inflater.inflate(R.layout.fragment_main_menu, null);
        Timber.i("fragment : MainMenuFrag - onCreateView - savedInstanceState:" + savedInstanceState);
        // The order matters: initData needs mContext, and getMenuLevel0Show needs mBox from
        // initView and mLstMenu from initData.
        mContext = getActivity();
        initView(view);
        initData();
        getMenuLevel0Show();
        return view;
    }

    @Override
    public void onResume() {
        Timber.i("fragment : MainMenuFrag - onResume:");
        super.onResume();
    }


    @Override
    public void onDestroy() {
        Timber.i("fragment : MainMenuFrag - onDestroy:");
        Timber.i("HomeSelected : onDestroy main fragment");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Timber.i("fragment : MainMenuFrag - onPause:");
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Timber.i("fragment : MainMenuFrag - onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        Timber.i("fragment : MainMenuFrag - onStop:");
        Timber.i("HomeSelected : onStop main fragment");
        super.onStop();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        try {
            // Any exception here is printed and the fields stay null; getMenuLevel0Show then fails
            // on mLstMenu and logs, leaving an empty menu box.
            mLstMenu = ((LaPosteApp) mContext.getApplicationContext())
                    .getUserSetting().getLstMenu();
            // Checking by id first keeps a second shop entry out when the same settings list
            // already holds one, for example after the view is rebuilt.
            if (getMenuModel(BOUTIQUE_MENU_ID) == null) {
                mLstMenu.add(BOUTIQUE_MENU_INDEX, getBoutiqueMenuItem());
            }
            mLstModule = ((LaPosteApp) mContext.getApplicationContext())
                    .getUserSetting().getLstModules();
            mCommonModel = ((LaPosteApp) mContext.getApplicationContext())
                    .getUserSetting().getCommonModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new Intent per initData call, so extras start empty each time the view is created.
        intentBroadcast = new Intent("CLICK_ON_MAIN_MENU");
        mJSBridge = new JavascriptBridge(mContext);
    }

    /**
     * Builds a level-0 item with status "1", so getMenuLevel0Show displays it, and target level
     * "1", so startSubmenuAction treats it as a submenu; its "boutique.png" icon is what
     * getItemLocationBoutique searches for.
     */
    private MenuModel getBoutiqueMenuItem() {
        MenuModel boutiqueMenu = new MenuModel();
        boutiqueMenu.setText(getString(R.string.shop_item_title));
        boutiqueMenu.setLevel("0");
        boutiqueMenu.setTargetLevel("1");
        boutiqueMenu.setColor("#19b1bc");
        boutiqueMenu.setStatus("1");
        boutiqueMenu.setIcon("boutique.png");
        boutiqueMenu.setId(BOUTIQUE_MENU_ID);
        boutiqueMenu.setTitle(getString(R.string.shop_item_title));
        boutiqueMenu.setLocale("FR");
        boutiqueMenu.setDeeplink("");
        boutiqueMenu.setParent("");
        boutiqueMenu.setModule("");
        boutiqueMenu.setAppId("");
        boutiqueMenu.setJsonNode("");
        boutiqueMenu.setBackgroundColor("#19b1bc");
        boutiqueMenu.setUrl("");
        boutiqueMenu.setDisplay("custom");
        boutiqueMenu.setTrackingid("");

        return boutiqueMenu;
    }

    private void initView(View view) {
        mBox = (LinearLayout) view.findViewById(R.id.box);
    }

    /**
     * Only items with level "0" and status "1" get a view. mBox is cleared and mLstMenuView
     * rebuilt on every call, so repeated calls do not stack views.
     */
    private void getMenuLevel0Show() {
        try {
            int len = 0;
            mLstMenuView = new ArrayList<>();
            mBox.removeAllViews();
            for (int i = 0; i < mLstMenu.size(); i++) {
                MenuItemAdapter itemMenuLevel0 = null;

                if (mLstMenu.get(i).getLevel().equals("0")) {
                    if (mLstMenu.get(i).getStatus().equals("1")) {
                        itemMenuLevel0 = new MenuItemAdapter(
                                mContext,
                                mLstMenu.get(i).getId(),
                                mLstMenu.get(i).getText(),
                                mLstMenu.get(i).getSubtitle(),
                                GeneralUtils.getMenuItemIconName(mLstMenu.get(i).getIcon()),
                                mLstMenu.get(i).getBackgroundColor() // get colored icons
                        );

                        mLstMenuView.add(itemMenuLevel0);

                        // len counts only the shown items, so hidden ones add no gap to the
                        // staggered delays.
                        len = len + 1;

                        if (isPopItem) {
                            //prepare animation menu item
                            final MenuItemAdapter myItemMenuLevel0 = itemMenuLevel0;

                            // The Handler binds to the calling thread's looper; onCreateView runs
                            // on the main thread, so the delayed addView also runs there.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mBox.addView(myItemMenuLevel0);
                                    Animation startAnim = AnimationUtils
                                            .loadAnimation(mContext, R.anim.sequential);
                                    myItemMenuLevel0.startAnimation(startAnim);
                                }
                            }, len * DELAY_ANIMATION_ITEM);
                        } else {
                            // Views are added at once here, in the same order as mLstMenuView.
                            mBox.addView(itemMenuLevel0); // normal display when come back from other screen
                        }
                    }

                }
            }

            // Listeners are attached immediately, while views in pop-in mode are still waiting to
            // enter mBox; the list already holds every view.
            setOnMenuItemClick();
        } catch (Exception e) {
            // Any failure is only logged, which can leave a partly built menu.
            Timber.i("LaPosteApp : " + e.getMessage());
        }
    }

    /**
     * j counts visible level-0 items that come before the match, which gives the matching child's
     * position in mBox. Example: [A level 0 on, B level 1, C level 0 on, shop] gives j = 2, so
     * child 2. The icon test ignores level and status, the last match wins, and location stays
     * {0,0} when nothing matches. Call it only after the pop-in has added every child.
     */
    public int[] getItemLocationBoutique() {
        int[] location = new int[2];
        int j = 0;

        for (int i = 0; i < mLstMenu.size(); i++) {
            View vItem;
            if (mLstMenu.get(i).getIcon().contains("boutique.png")) {
                vItem = mBox.getChildAt(j);
                vItem.getLocationInWindow(location);
            } else  if (mLstMenu.get(i).getLevel().equals("0") && mLstMenu.get(i).getStatus().equals("1")){
                j++;
            }
        }
        return location;
    }

    /**
     * Same counting as getItemLocationBoutique, matched on the "messagerie.png" icon.
     */
    public int[] getItemLocation_MESSAGERIE() {
        int[] location = new int[2];
        int j = 0;

        for (int i = 0; i < mLstMenu.size(); i++) {
            View vItem;
            if (mLstMenu.get(i).getIcon().contains("messagerie.png")) {
                vItem = mBox.getChildAt(j);
                vItem.getLocationInWindow(location);
            } else  if (mLstMenu.get(i).getLevel().equals("0") && mLstMenu.get(i).getStatus().equals("1")){
                j++;
            }
        }
        return location;
    }

    /**
     * Same counting as getItemLocationBoutique, matched on the "lpev.png" icon.
     */
    public int[] getItemLocation_LA_POSTE_EN_ACTION() {
        int[] location = new int[2];
        int j = 0;

        for (int i = 0; i < mLstMenu.size(); i++) {
            View vItem;
            if (mLstMenu.get(i).getIcon().contains("lpev.png")) {
                vItem = mBox.getChildAt(j);
                vItem.getLocationInWindow(location);
            } else  if (mLstMenu.get(i).getLevel().equals("0") && mLstMenu.get(i).getStatus().equals("1")){
                j++;
            }
        }
        return location;
    }

    /**
     * Returns the height of mBox's first child whatever i is. It needs at least one child and
     * gives 0 before layout.
     */
    public int getItemHeight(int i) {
        View item = mBox.getChildAt(0);
        return item.getHeight();
    }

    private void setOnMenuItemClick() {
        for (int i = 0; i < mLstMenuView.size(); i++) {
            // Position 1 is the shop slot because initData inserts the shop item at
            // BOUTIQUE_MENU_INDEX; with item 0 hidden, a different item would sit here.
            if (i == 1) {
                mLstMenuView.get(1).setOnClickListener(boutiqueClickListener); //@note : here can be customized action for special menu item as Boutique
            } else{
                mLstMenuView.get(i).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // desactivate shop cookies close when click in menu
                        if (MainActivityTablet.mCookieItem != null) {
                            MainActivityTablet.mCookieItem.setGoneBox();
                        }
                        // Clicks are dropped while the activity marks the menu unclickable or is
                        // animating.
                        if (MainActivityTablet.getMenuClickable()
                                && !MainActivityTablet.isAnimating) {
                            // The cast holds because this listener is only set on MenuItemAdapter
                            // views.
                            String menuID = ((MenuItemAdapter) v).getItemId();
                            menuItemClickAction(menuID);
                            MainActivityTablet.menuIdSelected = menuID;
                        }
                    }
                });
            }
        }
    }

    /**
     * The id is saved to preferences before the lookup. When the item has a module,
     * ModuleUtils.setupModule must succeed before anything opens; on failure the module error
     * callback runs and no click is tracked.
     */
    public void menuItemClickAction(String menuID) {
        MenuModel menuModel;
        menuModel = getMenuModel(menuID);
        PreferenceUtils.saveString(mContext, "CURRENT_MENU_ID", menuID);
        ModuleModel moduleModel = getModuleModel(menuModel);
        Timber.i("LaPosteApp : Click in menu id: " + menuID);
        Timber.i("LaPosteApp : Click in menu text: " + menuModel.getText());

        if (moduleModel != null) {
            //setup new module
            if (!ModuleUtils.setupModule(mContext, moduleModel.getFolderName())) {
                ModuleUtils.onModuleError(mContext, ModuleUtils.onModuleErrorCallback(mContext));
            } else {
                startSubmenuAction(menuModel);
                TrackingUtils.trackingClickBaseJSON(mContext, mJSBridge, menuModel.getTrackingid());
            }
        } else {
            startSubmenuAction(menuModel);
            TrackingUtils.trackingClickBaseJSON(mContext, mJSBridge, menuModel.getTrackingid());
        }

    }

    /**
     * Returns false only for a module whose md5 is non-null, differs from the stored state and
     * whose folder is not "app_1"; it returns true in every other case, including a null module.
     * menuModel is not read.
     */
    public boolean newModuleIsDownloaded(MenuModel menuModel, ModuleModel moduleModel) {
        boolean message = true;
        String oldMD5 = ApiHelper.getModuleState(mContext, moduleModel);
        if (moduleModel != null) {
            Log.i("MD5 ab", oldMD5 + " : " + moduleModel.getMd5());
            if (moduleModel.getMd5() != null
                    && !moduleModel.getMd5().equals(oldMD5) && !moduleModel.getFolderName().equals("app_1")) {
                message = false;
            }

        }
        return message;
    }

    /**
     * Linear search returning the first item with an equal id, or null when none matches.
     */
    public MenuModel getMenuModel(String id) {

        for (int j = 0; j < mLstMenu.size(); j++) {
            if (mLstMenu.get(j).getId().equals(id)) {
                return mLstMenu.get(j);
            }
        }

        return null;
    }

    /**
     * Two full passes: any item whose ref matches beats a folder-name match, even one earlier in
     * the list. Example: [X folder "m1", Y ref "m1"] returns Y for module "m1". It returns null
     * when neither pass matches.
     */
    public ModuleModel getModuleModel(MenuModel menuModel) {
        for (int i = 0; i < mLstModule.size(); i++) {
            if (menuModel.getModule().equals(mLstModule.get(i).getRef())) {
                return mLstModule.get(i);
            }
        }


        for (int i = 0; i < mLstModule.size(); i++) {
            if (menuModel.getModule().equals(mLstModule.get(i).getFolderName())) {
                return mLstModule.get(i);
            }
        }


        return null;
    }

    @SuppressWarnings("unused")
    private void startDownloadCommon(final MenuModel menuModel) {
        Handler mProcessDownloadFile;

        mProcessDownloadFile = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        Timber.i("LaPosteApp : Download fail: " + mCommonModel.getFolderName());
                        SplashActivity.copyAssets(mContext, "common.zip");
                        break;
                    case 1:
                        Timber.i("LaPosteApp : Download success: "
                                + mCommonModel.getFolderName());
                        File zipFile = new File(GeneralUtils.getFileDir(mContext)
                                + File.separatorChar + mCommonModel.getFolderName() + ".zip");
                        try {
                            ZipFile zipF = new ZipFile(zipFile.getAbsoluteFile());
                            zipF.extractAll(GeneralUtils.getFileDir(mContext));
                        } catch (ZipException e) {
                            e.printStackTrace();
                        } finally {
                            zipFile.delete();
                        }
                        startSubmenuAction(menuModel);
                        break;
                    default:
                        break;
                }
            }
        };
        // download the common folder only when it is not there yet
        File dirExist = new File(GeneralUtils.getFileDir(mContext) + File.separatorChar
                + mCommonModel.getFolderName());
        if (!dirExist.isDirectory()) {
            ConnectionUtils.ExcuteDownloadFile excuteDownloadFile = new ConnectionUtils.ExcuteDownloadFile(mContext,
                    mProcessDownloadFile, mCommonModel.getLink(), GeneralUtils.getFileDir(mContext)
                    + File.separatorChar + mCommonModel.getFolderName() + ".zip", false);
            excuteDownloadFile.execute();
        } else {
            startSubmenuAction(menuModel);
            Timber.i("LaPosteApp : Common folder is already created: "
                    + mCommonModel.getFolderName());
        }
    }

    /**
     * Items of external or didactitiel type keep the current highlight, since they open a dialog
     * or tutorial rather than a page. The branches are tested in order: empty, equals "service2",
     * contains "external", contains "didactitiel", equals "1"; any other value only resets the
     * highlight.
     */
    public void startSubmenuAction(MenuModel menuModel) {

        if (!menuModel.getTargetLevel().contains("external") && !menuModel.getTargetLevel().contains("didactitiel")) {
            resetListMenuState();
        }

        // no target level: open the module page in a webview
        if (menuModel.getTargetLevel().isEmpty()) {
            // When no module ref matches, both strings stay empty and the broadcast is still sent
            // with them.
            String htmlFull = "";
            String moduleFolderName = "";
            for (ModuleModel moduleModel : mLstModule) {

                if (moduleModel.getRef().equals(menuModel.getModule())) {
                    htmlFull = "file://"
                            + GeneralUtils.getFileDir(mContext) + File.separator + moduleModel.getFolderName()
                            + File.separator
                            + menuModel.getUrl();
                    moduleFolderName = moduleModel.getFolderName();
                    break;
                }
            }

            intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_WEBVIEW");
            intentBroadcast.putExtra("HTML_FULL", htmlFull);
            intentBroadcast.putExtra("HTML_FOLDER_NAME", moduleFolderName);
            intentBroadcast.putExtra("MENU_ID", menuModel.getId());
            mContext.sendBroadcast(intentBroadcast);
            // Pages from the "app_1" folder do not highlight their menu entry.
            if (!moduleFolderName.contains("app_1")) {
                setSelectedMenuState(menuModel.getId());
            }
        } else if (menuModel.getTargetLevel().equals("service2")) {
            intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_MENTION");
            mContext.sendBroadcast(intentBroadcast);
        } else if (menuModel.getTargetLevel().contains("external")) {
            // broadcast message to open dialog ...
            intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_EXTERNAL");
            intentBroadcast.putExtra("EXTERNAL_URL", menuModel.getUrl());
            intentBroadcast.putExtra("EXTERNAL_MENU_ID", menuModel.getId());
            intentBroadcast.putExtra("EXTERNAL_TRACKING_ID", menuModel.getTrackingid());
            intentBroadcast.putExtra("DIALOG_ICON", GeneralUtils.getMenuItemIconName(menuModel.getIcon()));

            Resources res = getResources();
            String messageDialogMenu = "";
            // The mail message is chosen when the lowercased item text contains the mail resource
            // string; every other external item gets the bank message.
            if (menuModel.getText().toLowerCase().contains(res.getString(R.string.menu_messagerie_laposte_net))) {
                messageDialogMenu = res.getString(R.string.external_dialog_massage_main_menu_messagerie);
            } else {
                messageDialogMenu = res.getString(R.string.external_dialog_massage_main_menu_la_banque_postale);
            }

            // The host parsed from the URL is appended in bold HTML, so the receiver must render
            // the message as HTML.
            messageDialogMenu += "<b>" + StringHelper.parseWebsiteNameFromUrl(menuModel.getUrl()) + "</b>";
            intentBroadcast.putExtra("DIALOG_MESSAGE", messageDialogMenu);

            mContext.sendBroadcast(intentBroadcast);
        } else if (menuModel.getTargetLevel().contains("didactitiel")) {
            intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_DIDAC");
            mContext.sendBroadcast(intentBroadcast);
        } else if (menuModel.getTargetLevel().equals("1")) { // submenu behavior with expand/collaps
            // prevent double click
            LayoutUtils.preventDoubleClick(mContext);

            // Example: tap A and SUBMENU_SELECT_STATE is EXPAND; tap A again and it is COLLAPSE
            // with currSubSelected cleared; tap B while CURR_MENU_STATE is 3 and it is CHANGE.
            intentBroadcast.putExtra("MODULE_TYPE_CLICK", "MODULE_TYPE_SUBMENU");
            intentBroadcast.putExtra("MENU_ID", menuModel.getId());

            if (!currSubSelected.equals(menuModel.getId())) { // we sellect a new sub menu
                currSubSelected = menuModel.getId();
                if (MainActivityTablet.CURR_MENU_STATE == 3) {
                    // meu state for a sub menu already expanded ;  so we will change next sub menu content
                    intentBroadcast.putExtra("SUBMENU_SELECT_STATE", "SUBMENU_SELECT_STATE_CHANGE");
                } else {
                    intentBroadcast.putExtra("SUBMENU_SELECT_STATE", "SUBMENU_SELECT_STATE_EXPAND");
                }
            } else { // we collapse sub menu
                intentBroadcast.putExtra("SUBMENU_SELECT_STATE", "SUBMENU_SELECT_STATE_COLLAPSE");
                currSubSelected = "";
            }

            mContext.sendBroadcast(intentBroadcast);
        }
    }

    /**
     * mLstMenuView is null until getMenuLevel0Show runs, so a call before then does nothing.
     */
    public void resetListMenuState() {
        if (mLstMenuView != null) {
            if (mLstMenuView.size() > 0) {
                for (int i = 0; i < mLstMenuView.size(); i++) {
                    mLstMenuView.get(i).setMenuNormalMode();
                }
            }
        }
    }

    /**
     * The shop item gets its own selected mode; any other item is tinted with its settings
     * background color. A null activity, an unknown id or a color that cannot be parsed throws,
     * and the exception is swallowed, leaving the highlight unchanged.
     */
    public void setSelectedMenuState(String selected_menu_id) {
        try {
            MenuModel menu = ((LaPosteApp) getActivity().getApplicationContext())
                    .getUserSetting().getMenuById(selected_menu_id);
            for (int i = 0; i < mLstMenuView.size(); i++) {
                if (mLstMenuView.get(i).getItemId().equals(BOUTIQUE_MENU_ID) && selected_menu_id.equals(BOUTIQUE_MENU_ID)) {
                    mLstMenuView.get(i).setMenuSelectedModeForBoutique();
                } else if (mLstMenuView.get(i).getItemId().equals(selected_menu_id)) {
                    mLstMenuView.get(i).setMenuSelectedMode(Color.parseColor(menu.getBackgroundColor()));
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    private void startDialogDownloadProgress() {
        createDialogDownloadProgress();
        progressDialog.setTypeProgress("Module en cours de t\u00e9l\u00e9chargement");
        progressDialog.setProgress(0);
    }

    /**
     * show() commits asynchronously; executePendingTransactions runs it now, so the dialog
     * fragment exists before its progress section is read.
     */
    private void createDialogDownloadProgress() {
        progressDialogFragment = ProgressDownloadDialogFragment.newInstance();
        progressDialogFragment.show(getFragmentManager(), "ProgressDialogFragment");

        getFragmentManager().executePendingTransactions();
        progressDialog = progressDialogFragment.getCustomProgressDialogSection();
        progressDialog.setContext(mContext);
    }


    /**
     * Dismisses the download dialog if one was created; an IllegalArgumentException from dismiss
     * is printed rather than thrown.
     */
    public void unzipFinish() {
        try {
            if (progressDialogFragment != null) {
                progressDialogFragment.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
