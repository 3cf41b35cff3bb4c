/*
 * Hosts a dialog that shows a section progress view and forwards each DownloadProgress call to
 * that view. onCreateDialog builds the dialog and caches the view in customProgressDialog, so the
 * forwarding setters only work once the dialog has been created. show() executes pending fragment
 * transactions straight away so that the fragment is added before show returns. The dialog cannot
 * be canceled and sits on a transparent background with a 0.7 dim.
 */
package fr.mivaro.lapostemobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomProgressDialog;
import fr.mivaro.lapostemobile.custom.CustomProgressDialogSection;
import fr.mivaro.lapostemobile.custom.DownloadProgress;

public class ProgressDownloadDialogFragment extends DialogFragment implements DownloadProgress {
    /**
     * Same tag string as ProgressDialogFragment uses, so a lookup by this tag can find either
     * fragment.
     */
    public static final String FRAGMENT_TAG = "ProgressDialogFragment";


    private CustomProgressDialogSection customProgressDialog;
    private Dialog dialog;


    public static ProgressDownloadDialogFragment newInstance() {
        ProgressDownloadDialogFragment fragment = new ProgressDownloadDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.dialog_progress_download_section);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // ICE_CREAM_SANDWICH is API 14; setDimAmount is only called from that level on.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dialog.getWindow().setDimAmount(0.7f);
        }
        customProgressDialog = (CustomProgressDialogSection)dialog.findViewById(R.id.progress_download_module);
        return dialog;
    }

    @Override
    public void setTypeProgress(String typeProgressDownload) {
        customProgressDialog.setTypeProgress(typeProgressDownload);
    }

    @Override
    public void setProgress(int typeProgressDownload) {
        customProgressDialog.setProgress(typeProgressDownload);
    }

    @Override
    public void setProgressAuto() {
        customProgressDialog.setProgressAuto();
    }

    @Override
    public void setMax(int max) {
        customProgressDialog.setMax(max);
    }

    @Override
    public void setContext(Context context) {
        customProgressDialog.setContext(context);
    }

    /**
     * Returns false until onCreateDialog has run, because dialog is still null then.
     */
    public boolean isShowing(){
        return dialog!= null && dialog.isShowing();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        super.show(manager, tag);
        manager.executePendingTransactions();
    }

    /**
     * Both getters look up progress_download_module again on each call instead of returning the
     * cached field, and they need onCreateDialog to have set dialog first.
     */
    public CustomProgressDialog getCustomProgressDialog(){
        return (CustomProgressDialog)dialog.findViewById(R.id.progress_download_module);
    }

    public CustomProgressDialogSection getCustomProgressDialogSection(){

        return (CustomProgressDialogSection) dialog.findViewById(R.id.progress_download_module);
    }
}
