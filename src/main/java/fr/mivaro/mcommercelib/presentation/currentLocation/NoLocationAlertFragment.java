/*
 * Alert dialog shown when location is unavailable, offering either to open settings or to go back.
 * Each button forwards to the NoLocationAlertCallback taken from the target fragment in onAttach.
 * The caller must therefore call setTargetFragment before showing it, as
 * CurrentLocationTabletFragment.showDialog does.
 */
package fr.mivaro.mcommercelib.presentation.currentLocation;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.mivaro.mcommercelib.R;

public class NoLocationAlertFragment extends DialogFragment {

    /**
     * Returned as DialogFragment so that showDialog can take it without a cast.
     */
    public static DialogFragment newInstance() {
        return new NoLocationAlertFragment();
    }

    /**
     * Package-private so that NoLocationAlertFragment_ViewBinding can assign these fields.
     */
    @BindView(R.id.no_location_positive_button)
    View positiveView;
    @BindView(R.id.no_location_negative_button)
    View negativeView;

    private NoLocationAlertCallback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // The target fragment must implement NoLocationAlertCallback, so a wrong type fails
            // here when the dialog attaches rather than later on a click.
            callback = (NoLocationAlertCallback)getTargetFragment();
        }catch(ClassCastException e){
            throw new ClassCastException("NoLocationAlertCallback parent's activity must implement NoLocationAlertCallback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_dialog_no_location, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews(){

        // Listeners are set only after ButterKnife.bind in onCreateView, because the bound views
        // are null before it.
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSettingLocationCallback();
            }
        });

        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNegativeLocationClicked();
            }
        });
    }

    /**
     * Implemented by the fragment that shows this alert, with one method for the settings choice
     * and one for the negative button.
     */
    public interface NoLocationAlertCallback {
        void onSettingLocationCallback();
        void onNegativeLocationClicked();
    }
}
