/*
 * Shows a list of delivery orders, one row per NouvelleLivraisonModel, with a date line, title and
 * price. Each row's detail button opens a confirmation dialog quoting the detail URL. Accepting
 * the dialog hands that URL to any app that can view it.
 */
package fr.mivaro.lapostemobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.model.NouvelleLivraisonModel;
import fr.mivaro.lapostemobile.ui.CustomTabletDialogFragment;
import fr.mivaro.lapostemobile.util.DateTimeUtils;

import java.util.List;

public class CommandesListViewAdapter extends BaseAdapter {

    /**
     * The hosting activity, used to inflate rows, read strings and show the dialog.
     */
    private Activity mContext;
    /**
     * Rows are read from this list by position, and getCount follows its size, so the list must be
     * non-null.
     */
    public List<NouvelleLivraisonModel> mNouvelleLivraisonList;
    /**
     * These three fields are reassigned on every getView call and hold the views of the last row
     * bound.
     */
    private CustomTextView mDateCommandTV;
    private CustomTextView mTitleCommandTV;
    private CustomTextView mPriceCommandTV;


    public CommandesListViewAdapter(Activity context, View.OnClickListener onClick, List<NouvelleLivraisonModel> sNouvelleLivraisonList) {
        this.mContext = context;
        mNouvelleLivraisonList = sNouvelleLivraisonList;
    }

    @Override
    public int getCount() {
        return mNouvelleLivraisonList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_commandes_available, parent, false);
        }

        mDateCommandTV = (CustomTextView) view.findViewById(R.id.command_date_command_textview);
        mTitleCommandTV = (CustomTextView) view.findViewById(R.id.command_title_command_textview);
        mPriceCommandTV = (CustomTextView) view.findViewById(R.id.command_price_command_textview);

        CustomButton mBtnDetail = (CustomButton) view.findViewById(R.id.btn_detail);
        // The listener is set again on each bind, replacing the one from the row this view showed
        // before recycling. The URL is read only when clicked, with newlines removed.
        mBtnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get urlDetail
                String tUrlDetail = mNouvelleLivraisonList.get(position).getCommandDetailUrl().replace("\n", "");
                startPopinDetail(tUrlDetail);
            }
        });


        String date = mNouvelleLivraisonList.get(position).getDate();
        String day = DateTimeUtils.getDayOfWeek(mContext, date);

        // The day name and converted date fill the format's placeholder. The delivery number is
        // appended after the formatted text rather than passed to the format.
        String tDate = String.format(mContext.getString(R.string.commandes_available_defaul_1), day + " " + DateTimeUtils.convertFormatDateToStringYYYYMMDD(mContext, date)) + mNouvelleLivraisonList.get(position).getDeliveryNumber();
        mDateCommandTV.setText(tDate);
        mTitleCommandTV.setText(mNouvelleLivraisonList.get(position).getTitle());


        // The price is passed as the single argument of the second format string.
        String tPrice = String.format(mContext.getString(R.string.commandes_available_defaul_2),
                mNouvelleLivraisonList.get(position).getPrice());
        mPriceCommandTV.setText(tPrice);

        return view;
    }

    /**
     * Confirming opens the URL with ACTION_VIEW, and cancelling does nothing. In the message, the
     * URL is wrapped in bold tags.
     */
    private void startPopinDetail(String sUrlDetail) {
        final String sUrlDetail2 = sUrlDetail;

        CustomTabletDialogFragment.CustomDialogListener listener;
        listener = new CustomTabletDialogFragment.CustomDialogListener() {

            @Override
            public void onPositiveButton(Object... args) {
                String url = sUrlDetail2;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);

            }

            @Override
            public void onNegativeButton() { // Process when click Cancel button.

            }
        };

        String message = String.format(mContext.getString(R.string.txt_nouvelle_livraison_dialog), "<b>" + sUrlDetail + "</b>");
        CustomTabletDialogFragment customTabletDialogFragment = CustomTabletDialogFragment.newInstance(listener, 1, message);

        // The dialog is shown only when the activity is a FragmentActivity; otherwise the click
        // has no visible effect.
        if (mContext instanceof FragmentActivity) {
            customTabletDialogFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "CustomTabletDialogFragment");
        }
    }
}
