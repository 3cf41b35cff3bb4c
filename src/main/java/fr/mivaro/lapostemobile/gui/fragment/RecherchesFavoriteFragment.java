/*
 * Lists the saved search favorites (type "AFF_RCH") as item views stacked in a LinearLayout, or a
 * placeholder when there are none. The host activity's "modifier" text view drives a two-tap edit
 * cycle. The first tap shows a checkbox on each item. The second tap hides them, deletes the
 * checked favorites from the database and rebuilds the layout. Outside edit mode, tapping an item
 * opens its stored HTML page in SimpleWebViewActivity; inside edit mode it toggles that item's
 * checkbox. The lists of item views and checkboxes are filled together, so they share indexes.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.abstracts.AbstractActivity;
import fr.mivaro.lapostemobile.adapter.EmptyFavoriteAdapter;
import fr.mivaro.lapostemobile.adapter.RecherchesFavoriteAdapter;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.database.FavoriteTableHelper;
import fr.mivaro.lapostemobile.gui.SimpleWebViewActivity;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.util.GeneralUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment présente les recherches dans la section favoris
 */
public class RecherchesFavoriteFragment extends Fragment {

    private Context mContext;
    private LinearLayout mBoxLocFavorite;
    private FavoriteTableHelper mInsFavoriteHelper;
    private List<FavoriteModel> lstFavorite;
    /**
     * Item views in display order; lstCheckBox holds each item's checkbox at the same index. Both
     * stay null until a load finds at least one favorite.
     */
    private List<RecherchesFavoriteAdapter> lstSuivitItemView;
    private List<CheckBox> lstCheckBox;
    /**
     * True between the first and second tap on the action text; item clicks read it to choose
     * between opening and selecting.
     */
    private boolean isModifyMode = false;
    private CustomTextView mTxtActionModify;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, null);
        mContext = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onStop() {
        marginTitle(false);
        super.onStop();
    }

    @Override
    public void onResume() {
        checkShowModifier();
        super.onResume();
    }

    private void initView(View view) {

        mBoxLocFavorite = (LinearLayout) view.findViewById(R.id.box_favorite);
        // The host must be an AbstractActivity; this text view belongs to the activity, and this
        // fragment sets its label, visibility and click listener.
        mTxtActionModify = ((AbstractActivity) mContext).getModifierTextView();
        mTxtActionModify.setText(getResources().getString(R.string.action_modifier));
        mInsFavoriteHelper = DatabaseManager.getInstance(mContext).getFavoriteHelper();
        // Only get search favorites
        lstFavorite = mInsFavoriteHelper.getFavorites("AFF_RCH");
        addRecherchesFavoriteLayout();
        initActionBar();
    }

    private void initActionBar() {

        // Made visible here without checking the list; onResume's checkShowModifier hides it again
        // when there are no favorites.
        mTxtActionModify.setVisibility(View.VISIBLE);
        mTxtActionModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap: the label switches to the erase text and the checkboxes appear.
                // Second tap: the label goes back, the checkboxes hide and the checked favorites
                // are deleted.
                if (!isModifyMode) {
                    mTxtActionModify.setText(getResources().getString(R.string.action_effacer));
                    showCheckBoxs();
                    isModifyMode = true;
                } else {
                    mTxtActionModify.setText(getResources().getString(R.string.action_modifier));
                    hideCheckBoxs();
                    List<String> lstIds = getFavoriteIdsToModify();
                    if (lstIds != null) {
                        for (int i = 0; i < lstIds.size(); i++) {
                            mInsFavoriteHelper.deleteFavorite(mContext, lstIds.get(i),
                                    "AFF_RCH");
                        }
                        // The layout is rebuilt only when something was deleted, so a second tap
                        // with nothing checked leaves the current views in place.
                        if (lstIds.size() > 0) {
                            resetLayout();
                        }
                    }
                    isModifyMode = false;
                }
            }
        });
    }

    private void addRecherchesFavoriteLayout() {

        // Non-empty: new parallel lists are built and one item view is added per favorite. Empty:
        // the box holds only the placeholder view.
        if (lstFavorite != null && lstFavorite.size() > 0) {

            lstSuivitItemView = new ArrayList<RecherchesFavoriteAdapter>();
            lstCheckBox = new ArrayList<CheckBox>();

            // Old views are removed first so that a reload from resetLayout does not stack items
            // twice.
            mBoxLocFavorite.removeAllViews();

            for (int i = 0; i < lstFavorite.size(); i++) {
                String favoriteData = lstFavorite.get(i).getFavoriteData();
                // Destination and details come from the favorite's JSON data, and a missing key
                // gives ""; the position i is passed to the item view.
                RecherchesFavoriteAdapter itemLocFavorite = new RecherchesFavoriteAdapter(mContext,
                        lstFavorite.get(i).getFavoriteId(),
                        getFavoriteData(favoriteData, "destination"),
                        getFavoriteData(favoriteData, "details"),
                        lstFavorite.get(i).getFavoriteUrl(), i);

                lstSuivitItemView.add(itemLocFavorite);
                lstCheckBox.add(itemLocFavorite.getItemCheckBox());

                mBoxLocFavorite.addView(itemLocFavorite);
            }
            // Click listeners are attached after every item has been created and added.
            setOnItemSelected();
        } else {
            mBoxLocFavorite.removeAllViews();
            EmptyFavoriteAdapter emptyView = new
                    EmptyFavoriteAdapter(mContext,
                    getResources().getString(R.string.empty_tarifs_title),
                    getResources().getString(R.string.empty_tarifs_mess));
            mBoxLocFavorite.addView(emptyView);
            marginTitle(false);
        }
    }

    private void setOnItemSelected() {
        if (lstSuivitItemView != null) {
            for (int i = 0; i < lstSuivitItemView.size(); i++) {
                lstSuivitItemView.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isModifyMode) {
                            String favoriteUrl = ((RecherchesFavoriteAdapter) v).getFavoriteURL();
                            String folderName = favoriteUrl.substring(0, 5);
                            String fullHtmlPath = "file://" +
                                    GeneralUtils.getFileDir(mContext) +
                                    File.separator + favoriteUrl;

                            Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
                            intent.putExtra("html_full_path", fullHtmlPath);
                            intent.putExtra("html_folder_path", folderName + File.separator + "views" + File.separator);
                            intent.putExtra("background_color", "#E95006");
                            // The screen title is the searches string with its line breaks
                            // removed.
                            intent.putExtra("text_title", getResources().getString(R.string.recherches).replaceAll("\n", ""));
                            GeneralUtils.gotoActivityWithAnim(mContext, intent);
                        } else {
                            ((RecherchesFavoriteAdapter) v).getItemCheckBox().toggle();
                        }
                    }
                });
            }
        }
    }

    /**
     * Reload the favorites and rebuild the layout
     */
    private void resetLayout() {
        // The old list is cleared before being replaced by a fresh query of the same type.
        lstFavorite.clear();
        lstFavorite = mInsFavoriteHelper.getFavorites("AFF_RCH");
        addRecherchesFavoriteLayout();
        checkShowModifier();
    }

    private void checkShowModifier() {
        // The action text is hidden when no favorites remain, because there is nothing to select.
        if (lstFavorite == null || lstFavorite.size() == 0) {
            mTxtActionModify.setVisibility(View.GONE);
            marginTitle(false);
        } else {
            mTxtActionModify.setVisibility(View.VISIBLE);
            marginTitle(true);
        }
    }

    private void marginTitle(Boolean isMargin) {
    }

    /**
     * Returns the text of the tag on each checked box, in display order; the result is empty but
     * never null when nothing is checked. Each entry is passed to deleteFavorite as an id.
     */
    private List<String> getFavoriteIdsToModify() {
        List<String> lstIds = new ArrayList<String>();
        for (int i = 0; i < lstCheckBox.size(); i++) {
            if (lstCheckBox.get(i).isChecked()) {
                lstIds.add(lstCheckBox.get(i).getTag().toString());
            }
        }
        return lstIds;
    }

    private void showCheckBoxs() {
        for (int i = 0; i < lstCheckBox.size(); i++) {
            lstCheckBox.get(i).setVisibility(View.VISIBLE);
        }
    }

    private void hideCheckBoxs() {
        for (int i = 0; i < lstCheckBox.size(); i++) {
            lstCheckBox.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Example: data {"destination":"Paris"} with key "destination" gives "Paris". A missing key, a
     * JSON null or unparseable data gives "", and a parse failure is also logged.
     */
    private String getFavoriteData(String data, String key) {
        String result = "";
        try {
            JSONObject favoriteObj = new JSONObject(data);
            if (!favoriteObj.isNull(key)) {
                result = favoriteObj.getString(key);
            }
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
            result = "";
        }
        return result;
    }
}
