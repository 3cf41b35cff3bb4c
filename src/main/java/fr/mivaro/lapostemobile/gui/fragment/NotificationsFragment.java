/*
 * Shows the stored notifications in a swipeable list, with a title that carries their count and a
 * placeholder panel for when the list is empty. initView runs the whole setup once. It reads every
 * notification through the database helper, builds a new adapter, sets the title and shows or
 * hides the empty panel. While the fragment is resumed, a "REFRESH_NOTIFICATION" broadcast repeats
 * those same reload steps. Adapter callbacks show the empty panel when rows run out and refresh
 * the title after each delete. Right swipes go to the listener given to setOnSwipeItemListener.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewItemSwipeListener;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.EmptyFavoriteAdapter;
import fr.mivaro.lapostemobile.adapter.NotificationListViewAdapter;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.database.NotificationTableHelper;
import fr.mivaro.lapostemobile.listener.OnDeleteItemListener;
import fr.mivaro.lapostemobile.listener.OnEmptyListViewListener;
import fr.mivaro.lapostemobile.listener.OnSwipeItemListener;
import fr.mivaro.lapostemobile.model.NotificationModel;

import java.util.List;

public class NotificationsFragment extends Fragment {

    private Context mContext;
    private SwipeListView mListViewNotificationSwipe;
    /**
     * Replaced on every loadDataListView call and handed to the adapter; setTitle and the
     * empty-panel checks count this same list object.
     */
    private List<NotificationModel> lstNotification;
    private NotificationTableHelper mInsNotificationHelper;
    private NotificationListViewAdapter mListViewAdapter;
    private FrameLayout mFrameEmpty;
    private EmptyFavoriteAdapter mEmptyView;
    private OnSwipeItemListener mOnSwipeItemListener;
    private CustomTextView mTvFavoriteTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_menu, null);
        // Must be set before initView, which uses the context for assets, the database and the
        // empty view.
        mContext = getActivity();
        initView(view);
        return view;
    }


    @Override
    public void onResume() {
        // The receiver exists only between onResume and onPause; the two calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        IntentFilter intentSave = new IntentFilter("REFRESH_NOTIFICATION");
        mContext.registerReceiver(mReceiver, intentSave);
        super.onResume();
    }

    @Override
    public void onPause() {
        mContext.unregisterReceiver(mReceiver);
        super.onPause();
    }

    /**
     * Repeats the reload steps at the end of initView: a fresh list and adapter, then the title
     * and the empty panel. Any exception is printed and swallowed, so a failed refresh leaves the
     * previous list on screen.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                loadDataListView();
                mListViewNotificationSwipe.setAdapter(mListViewAdapter);
                setTitle();
                if (lstNotification.size() <= 0) {
                    mFrameEmpty.setVisibility(View.VISIBLE);
                } else {
                    mFrameEmpty.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void initView(View view) {

        mTvFavoriteTitle = (CustomTextView) view.findViewById(R.id.txt_favorite_title);
        mTvFavoriteTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                "fonts/ufonts.com_din_medium.ttf"));

        mFrameEmpty = (FrameLayout) view.findViewById(R.id.frame_empty_list);

        // setEmptyView always creates a view, so this check passes here; afterwards the panel is
        // only shown or hidden through mFrameEmpty's visibility.
        setEmptyView();
        if (mEmptyView != null) {
            mFrameEmpty.addView(mEmptyView);
        }

        mListViewNotificationSwipe = (SwipeListView) view.findViewById(R.id.lv_favorites_swipe);
        mListViewNotificationSwipe.
                setSwipeListViewItemSwipeListener(new SwipeListViewItemSwipeListener() {
            @Override
            public void onSwipeRight() {
                // Forwarded without a null check, so setOnSwipeItemListener must be called before
                // the user can swipe a row.
                mOnSwipeItemListener.onSwipeRight();
            }
        });

        // Must be fetched before loadDataListView, which reads from this helper.
        mInsNotificationHelper = DatabaseManager.getInstance(mContext).getNotificationHelper();
        loadDataListView();
        mListViewNotificationSwipe.setAdapter(mListViewAdapter);
        setTitle();
        if (lstNotification.size() <= 0) {
            mFrameEmpty.setVisibility(View.VISIBLE);
        } else {
            mFrameEmpty.setVisibility(View.GONE);
        }
    }

    public void setOnSwipeItemListener(OnSwipeItemListener onSwipeItemListener) {
        this.mOnSwipeItemListener = onSwipeItemListener;
    }

    /**
     * Only creates the adapter and wires its callbacks; the caller must still pass it to
     * setAdapter, as initView and the receiver do.
     */
    public void loadDataListView() {
        lstNotification = mInsNotificationHelper.getAllNotifications();
        mListViewAdapter = new
                NotificationListViewAdapter(mContext, 0, lstNotification);

        mListViewAdapter.setOnEmptyListener(new OnEmptyListViewListener() {
            @Override
            public void onEmpty() {
                // mEmptyView is already set by initView, so this branch normally adds nothing and
                // the callback just makes the existing panel visible.
                if (mEmptyView == null) {
                    mEmptyView = new EmptyFavoriteAdapter(mContext,
                            getResources().getString(R.string.empty_notification_title),
                            getResources().getString(R.string.empty_notification_mess));
                    mFrameEmpty.addView(mEmptyView);
                }
                mFrameEmpty.setVisibility(View.VISIBLE);
            }
        });

        mListViewAdapter.setOnDeleteItemListener(new OnDeleteItemListener() {
            @Override
            public void onDeleteItem(Object object) {
                // After a row is deleted, the count in the title is recomputed and any rows left
                // swiped open are closed.
                setTitle();
                mListViewNotificationSwipe.closeOpenedItems();
            }
        });
    }

    /**
     * Set Count After Delete
     */
    public void setTitle() {
        String title = getResources().getString(R.string.quick_menu_notification);

        // Example: three notifications give the base title plus " (3)"; an empty or null list
        // gives the base title alone.
        if (lstNotification != null && !lstNotification.isEmpty()) {
            title += String.format(" (%d)", lstNotification.size());
        }

        mTvFavoriteTitle.setText(title);
    }

    /**
     * Creates the view but does not attach it; initView adds it to mFrameEmpty.
     */
    public void setEmptyView() {
        mEmptyView = new EmptyFavoriteAdapter(mContext,
                getResources().getString(R.string.empty_notification_title),
                getResources().getString(R.string.empty_notification_mess));
    }
}
