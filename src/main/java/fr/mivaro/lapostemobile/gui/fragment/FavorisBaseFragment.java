/*
 * Base for quick-menu favourite lists shown in a swipeable list with an empty-state placeholder.
 * onCreateView inflates the layout and calls initView. initView styles the title, lets the
 * subclass supply the title and empty view, and forwards right swipes to an outside listener. When
 * online it then hands off to the subclass sync; when offline it loads local data and shows the
 * placeholder only if that data is empty. Subclasses fill in the four abstract hooks and can use
 * getFavoriteFromDb to read favourites whose status is "1".
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewItemSwipeListener;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.EmptyFavoriteAdapter;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.database.FavoriteTableHelper;
import fr.mivaro.lapostemobile.listener.OnSwipeItemListener;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FavorisBaseFragment extends Fragment {

    protected EmptyFavoriteAdapter mEmptyView;
    protected FrameLayout mFrameEmpty;

    protected SwipeListView mListViewFavoritesSwipe;

    protected ProgressDialogFragment mProgressDialog;
    /**
     * Taken from the host activity in onCreateView and used for assets, the database helper and
     * connectivity checks.
     */
    protected Context mContext;

    protected ArrayAdapter<FavoriteModel> mListFavoriteItemAdapter;

    // database
    protected FavoriteTableHelper mInsFavoriteHelper;
    /**
     * The offline path reads its size right after loadDataListView, so that hook must leave it
     * non-null.
     */
    protected List<FavoriteModel> lstFavorite;

    /**
     * Receives right swipes from the list; set it through setOnSwipeItemListener before the user
     * can swipe.
     */
    private OnSwipeItemListener mOnSwipeItemListener;

    protected CustomTextView mTvFavoriteTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_menu, null);
        mContext = getActivity();
        initView(view);
        return view;
    }

    public void initView(View view) {
        mProgressDialog = ProgressDialogFragment.newInstance(getString(R.string.connecting));
        mProgressDialog.setCancelable(false);

        mTvFavoriteTitle = (CustomTextView) view.findViewById(R.id.txt_favorite_title);
        mTvFavoriteTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));
        setTitle();

        mFrameEmpty = (FrameLayout) view.findViewById(R.id.frame_empty_list);
        // setEmptyView may leave mEmptyView null, in which case the frame gets no placeholder
        // child.
        setEmptyView();
        if (mEmptyView != null) {
            mFrameEmpty.addView(mEmptyView);
        }

        mListViewFavoritesSwipe = (SwipeListView) view.findViewById(R.id.lv_favorites_swipe);
        mListViewFavoritesSwipe.setSwipeListViewItemSwipeListener(new SwipeListViewItemSwipeListener() {
            @Override
            public void onSwipeRight() {
                mOnSwipeItemListener.onSwipeRight();
            }
        });

        // Fetched before the branch below because both the subclass hooks and getFavoriteFromDb
        // read this helper.
        mInsFavoriteHelper = DatabaseManager.getInstance(mContext).getFavoriteHelper();

        if (ConnectionUtils.isConnectInternet(mContext)) {
            mFrameEmpty.setVisibility(View.GONE);
            doSyncFavaris();
        } else {
            // The subclass must build both lstFavorite and mListFavoriteItemAdapter here, since
            // the next lines use them.
            loadDataListView();
            mListViewFavoritesSwipe.setAdapter(mListFavoriteItemAdapter);
            if (lstFavorite.size() <= 0) {
                mFrameEmpty.setVisibility(View.VISIBLE);
            } else {
                mFrameEmpty.setVisibility(View.GONE);
            }
        }
    }

    public void setOnSwipeItemListener(OnSwipeItemListener onSwipeItemListener) {
        mOnSwipeItemListener = onSwipeItemListener;
    }
    public abstract void doSyncFavaris();
    public abstract void loadDataListView();
    public abstract void setEmptyView();
    public abstract void setTitle();

    /**
     * Returns only rows whose status is the string "1", in their stored order. For statuses "1",
     * "0", "1" the result holds the first and third rows.
     */
    protected List<FavoriteModel> getFavoriteFromDb(String typeFavo) {
        List<FavoriteModel> lstFavo = mInsFavoriteHelper.getFavorites(typeFavo);
        List<FavoriteModel> lstFavoNew = new ArrayList<>();
        for (int i = 0; i < lstFavo.size(); i++) {
            if(lstFavo.get(i).getStatus().equals("1")) {
                lstFavoNew.add(lstFavo.get(i));
            }
        }
        return lstFavoNew;
    }
}
