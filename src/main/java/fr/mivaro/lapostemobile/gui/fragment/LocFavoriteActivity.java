/*
 * Shows the user's saved favorites of kind "LOC_BP" from the favorite table, one row view per
 * favorite, or an empty-state view when there are none. initView loads the list, builds the rows,
 * wires the action-bar text as a toggle and shows that text only when favorites exist. The first
 * tap of the toggle enters a modify mode in which row checkboxes appear and row taps tick them.
 * The second tap deletes each ticked favorite by the id in its checkbox tag, then reloads and
 * redraws. Outside modify mode, a row tap opens the favorite's local HTML file in a web view, but
 * only when a connection is reported.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import fr.mivaro.lapostemobile.LaPosteApp;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.abstracts.AbstractActivity;
import fr.mivaro.lapostemobile.adapter.EmptyFavoriteAdapter;
import fr.mivaro.lapostemobile.adapter.LocFavoriteAdapter;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.database.FavoriteTableHelper;
import fr.mivaro.lapostemobile.gui.SimpleWebViewActivity;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocFavoriteActivity extends AbstractActivity {

    private LinearLayout mBoxLocFavorite;
    private CustomTextView mTxtActionModify;

    private FavoriteTableHelper mInsFavoriteHelper;
    private List<FavoriteModel> lstFavorite;

    /**
     * Built side by side with lstCheckBox, so index i in both lists belongs to the same favorite;
     * both are rebuilt only when there is at least one favorite.
     */
    private List<LocFavoriteAdapter> lstLocItemView;
    private List<CheckBox> lstCheckBox;

    /**
     * Scratch values overwritten by parseLocFavoriteData for each favorite and read straight after
     * by the row constructor; they mean nothing outside that pair of calls.
     */
    private String locAddress = "", locName = "", locCode = "";

    /**
     * Decides both what a row tap does (open or tick) and what the action text does (enter or
     * delete).
     */
    private boolean isModifyMode = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_loc_favorite;
    }

    @Override
    public void initView() {
        mTxtActionModify = getModifierTextView();
        mTxtActionModify.setTypeface(((LaPosteApp) getApplication()).getUserSetting().getBoldTypeface(mContext));
        mBoxLocFavorite = (LinearLayout) findViewById(R.id.box_loc_favorite);

        mInsFavoriteHelper = DatabaseManager.getInstance(mContext).getFavoriteHelper();
        lstFavorite = mInsFavoriteHelper.getFavorites("LOC_BP");       // Get list of BP favorite from database

        addLocFavoriteLayout();
        initActionBar();
        checkShowModifier();
    }

    /**
     * Init modify mode of action bar
     */
    private void initActionBar() {
        mTxtActionModify.setVisibility(View.VISIBLE);
        mTxtActionModify.setTextColor(getResources().getColor(R.color.white));
        mTxtActionModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering modify mode only relabels the action and reveals the checkboxes;
                // nothing is changed in the database yet.
                if (!isModifyMode) {
                    mTxtActionModify.setText(getResources().getString(R.string.action_effacer));
                    showCheckBoxs();
                    isModifyMode = true;
                } else {
                    mTxtActionModify.setText(getResources().getString(R.string.action_modifier));
                    hideCheckBoxs();
                    // Each ticked id is deleted separately with the same "LOC_BP" kind that was
                    // used to load the list.
                    List<String> lstIds = getFavoriteIdsToModify();
                    if (lstIds != null) {
                        for (int i = 0; i < lstIds.size(); i++) {
                            mInsFavoriteHelper.deleteFavorite(mContext, lstIds.get(i), "LOC_BP");
                        }

                        // With nothing ticked the rows are not rebuilt, so the checkboxes are
                        // hidden but keep their ticked state for the next time modify mode is
                        // entered.
                        if (lstIds.size() > 0) {
                            // Reset layout after delete some favorites
                            resetLayout();
                        }
                    }

                    // Cleared after both the delete path and the no-op path, so the next tap
                    // always starts modify mode again.
                    isModifyMode = false;
                }
            }
        });
    }

    /**
     * Get favorite ids to delete chosen
     *
     * @return list of favorite id's
     */
    private List<String> getFavoriteIdsToModify() {
        // Returns an empty list, not null, when no box is ticked.
        List<String> lstIds = new ArrayList<>();

        for (int i = 0; i < lstCheckBox.size(); i++) {
            if (lstCheckBox.get(i).isChecked()) {
                lstIds.add(lstCheckBox.get(i).getTag().toString()); // Get id of favorite
            }
        }

        return lstIds;
    }

    /**
     * Show checkbox item for select delete
     */
    private void showCheckBoxs() {
        for (int i = 0; i < lstCheckBox.size(); i++) {
            lstCheckBox.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide checkbox items when leaving modify mode
     */
    private void hideCheckBoxs() {
        for (int i = 0; i < lstCheckBox.size(); i++) {
            lstCheckBox.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Reset favorite layout when finish delete favorite/notify delete complete
     */
    private void resetLayout() {
        // The list is read again from the database instead of edited in place, so the rows match
        // exactly what the deletes left behind.
        lstFavorite.clear();
        lstFavorite = mInsFavoriteHelper.getFavorites("LOC_BP");
        addLocFavoriteLayout();
        checkShowModifier();
    }

    /**
     * Check if need show modify action
     */
    private void checkShowModifier() {
        // A null or empty list hides the action, so modify mode cannot be entered when there are
        // no rows.
        if (lstFavorite == null || lstFavorite.size() == 0) {
            // Hide modify when have no actions
            mTxtActionModify.setVisibility(View.GONE);
        } else {
            // Show modify when avaiable actions
            mTxtActionModify.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Add favorite items to layout
     */
    private void addLocFavoriteLayout() {
        if (lstFavorite != null && lstFavorite.size() > 0) {
            // Fresh lists on each rebuild keep checkboxes of removed rows out of the delete scan;
            // removeAllViews drops the old rows or the empty view.
            lstLocItemView = new ArrayList<>();
            lstCheckBox = new ArrayList<>();
            mBoxLocFavorite.removeAllViews();

            // Draw layout
            for (int i = 0; i < lstFavorite.size(); i++) {
                String favoriteData = lstFavorite.get(i).getFavoriteData();
                // Must run before the constructor below, which reads the scratch fields this call
                // fills.
                parseLocFavoriteData(favoriteData);

                LocFavoriteAdapter itemLocFavorite = new LocFavoriteAdapter(mContext, lstFavorite.get(i).getFavoriteId(),
                        locName, locAddress, locCode, lstFavorite.get(i).getFavoriteUrl());
                lstLocItemView.add(itemLocFavorite);
                lstCheckBox.add(itemLocFavorite.getItemCheckBox());

                mBoxLocFavorite.addView(itemLocFavorite);
            }

            // Set action click for item
            setOnItemSelected();
        } else {
            // No favorites: any old rows are removed and a single empty-state view is shown
            // instead.
            mBoxLocFavorite.removeAllViews();

            EmptyFavoriteAdapter emptyView = new EmptyFavoriteAdapter(mContext,
                    getResources().getString(R.string.empty_bureaux_title),
                    getResources().getString(R.string.empty_bureaux_mess));

            mBoxLocFavorite.addView(emptyView);
        }
    }

    private void setOnItemSelected() {
        if (lstLocItemView != null) {
            for (int i = 0; i < lstLocItemView.size(); i++) {
                // One listener per row; v is the tapped row itself, which is why it can be cast
                // back to LocFavoriteAdapter.
                lstLocItemView.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isModifyMode) {
                            if (!ConnectionUtils.isConnectInternet(mContext))
                                GeneralUtils.showAlertDialog(mContext, getResources().getString(R.string.title_connection),
                                        getResources().getString(R.string.mess_connection));
                            else {
                                String favoriteUrl = ((LocFavoriteAdapter) v).getFavoriteUrl();
                                // The stored url must be at least five characters long; for
                                // "abcde/index.html" the folder is "abcde" and the folder extra
                                // becomes "abcde/views/".
                                String folderName = favoriteUrl.substring(0, 5);    // Folder contain html file
                                String fullHtmlPath = "file://" + GeneralUtils.getFileDir(mContext) + File.separator + favoriteUrl;

                                Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
                                intent.putExtra("html_full_path", fullHtmlPath);
                                intent.putExtra("html_folder_path", folderName + File.separator + "views" + File.separator);
                                // The web view reuses this screen's own bar color and title, which
                                // come from the launching intent.
                                intent.putExtra("background_color", getHexActionbarColor());
                                intent.putExtra("text_title", getTitleBarTitle());

                                GeneralUtils.gotoActivityWithAnim(mContext, intent);
                            }
                        } else {
                            // Check the checkbox when click on that item
                            (((LocFavoriteAdapter) v).getItemCheckBox()).toggle();
                        }
                    }
                });
            }
        }
    }

    /**
     * Fields are reset first, so a missing or null key, or a parse error, leaves an empty string
     * rather than the previous favorite's value.
     */
    private void parseLocFavoriteData(String data) {
        locName = "";
        locAddress = "";
        locCode = "";
        try {
            JSONObject objBig = new JSONObject(data);

            if (!objBig.isNull("libelleSite"))
                locName = objBig.getString("libelleSite");

            if (!objBig.isNull("adresse"))
                locAddress = objBig.getString("adresse");

            if (!objBig.isNull("codePostal"))
                locCode = objBig.getString("codePostal");

        } catch (JSONException e) {
            // A parse failure is only logged; the row is still built with whatever fields were
            // read before the error.
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
        }
    }

    @Override
    public String getTitleBarTitle() {
        // Taken from the launching intent; null if that extra was not supplied.
        return getIntent().getStringExtra("text_title_sub_menu");
    }

    @Override
    public String getHexActionbarColor() {
        // Hex color string from the launching intent, also forwarded to the web view when a row is
        // opened.
        return getIntent().getStringExtra("menu_background_color");
    }

    @Override
    public int getTitleActionBarColor() {
        // Title text on this screen's action bar is always white.
        return getResources().getColor(R.color.white);
    }
}
