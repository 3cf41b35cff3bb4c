/*
 * A list adapter for stored notifications. getView fills a recycled or newly inflated
 * item_notification row with the title, date and message, and routes the row's delete button to
 * this adapter with the model as its tag. A delete click removes the notification from the
 * database through NotificationTableHelper. Only on success does it drop the model from the
 * backing list, refresh the list, call the empty listener when nothing is left, and then call the
 * delete listener. Both listeners must be set before a delete succeeds, since they are called
 * without null checks.
 */
package fr.mivaro.lapostemobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.database.DatabaseManager;
import fr.mivaro.lapostemobile.database.NotificationTableHelper;
import fr.mivaro.lapostemobile.listener.OnDeleteItemListener;
import fr.mivaro.lapostemobile.listener.OnEmptyListViewListener;
import fr.mivaro.lapostemobile.model.NotificationModel;
import fr.mivaro.lapostemobile.util.GeneralUtils;

import java.util.List;

public class NotificationListViewAdapter extends ArrayAdapter<NotificationModel> implements View.OnClickListener {

    private List<NotificationModel> mObjects;
    private Context mContext;
    private OnEmptyListViewListener mOnEmptyListViewListener;
    private OnDeleteItemListener mDeleteItemListener;

    public NotificationListViewAdapter(Context context, int resource, List<NotificationModel> objects) {
        // The resource parameter is not used, and getView inflates its own row layout.
        super(context, R.layout.item_bureau_favoris, objects);
        mContext = context;
        // mObjects is the same list handed to ArrayAdapter, so removing from it in onClick also
        // changes what getCount reports.
        mObjects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled row is reused and fully refilled below, including a fresh tag and listener on
        // its delete button.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_notification, parent, false);
        }

        NotificationModel notificationModel = mObjects.get(position);

        if (notificationModel != null) {
            CustomTextView tvDateTime = (CustomTextView) v.findViewById(R.id.txt_notif_date_time);
            CustomTextView tvTitle = (CustomTextView) v.findViewById(R.id.txt_notif_title);
            CustomTextView tvMessage = (CustomTextView) v.findViewById(R.id.txt_notif_message);
            View btnDelete = v.findViewById(R.id.btn_delete_favorite);

            tvTitle.setText(notificationModel.getTitle());
            tvDateTime.setText(notificationModel.getDate());
            tvMessage.setText(notificationModel.getMessage());
            // The tag carries the model, so onClick knows which notification's button was pressed
            // even after the row has been recycled for another position.
            btnDelete.setTag(notificationModel);
            btnDelete.setOnClickListener(this);
        }
        return v;
    }

    public void setOnEmptyListener(OnEmptyListViewListener onEmptyListViewListener) {
        mOnEmptyListViewListener = onEmptyListViewListener;
    }

    public void setOnDeleteItemListener(OnDeleteItemListener deleteItemListener) {
        mDeleteItemListener = deleteItemListener;
    }

    @Override
    public void onClick(View v) {
        // Only the delete button id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btn_delete_favorite:
                NotificationModel notificationModel = (NotificationModel) v.getTag();
                NotificationTableHelper notificationTableHelper = DatabaseManager.getInstance(getContext()).getNotificationHelper();
                // The database goes first, so the in-memory list changes only when the stored row
                // was really deleted and the two stay in step.
                if (notificationTableHelper.deleteNotification(getContext(), notificationModel.getUid())) {
                    mObjects.remove(notificationModel);
                    notifyDataSetChanged();
                    // Deleting the last of 1 items leaves size 0, so onEmpty fires after the
                    // refresh and before onDeleteItem.
                    if (mObjects == null || mObjects.isEmpty()) {
                        mOnEmptyListViewListener.onEmpty();
                    }
                    mDeleteItemListener.onDeleteItem(notificationModel);

                } else {
                    GeneralUtils.showToastMessage(getContext(), mContext.getResources().getString(R.string.massage_delete_error), Toast.LENGTH_SHORT);
                }
                break;
        }
    }
}
