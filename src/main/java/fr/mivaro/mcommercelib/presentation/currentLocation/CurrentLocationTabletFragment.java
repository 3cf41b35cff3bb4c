/*
 * A tablet dialog that shows the user's current location on a map and the matching address, acting
 * as the view side of CurrentLocationContract while a presenter drives it. The presenter pushes
 * data in through populateLocation and populateAddress, and button clicks go back out through
 * presenter.modifyAddress or returnToAddressManagement. When location is off, the presenter calls
 * requestEnableLocation, which opens NoLocationAlertFragment with this fragment as its target, and
 * the user's choice comes back through the NoLocationAlertCallback methods. setPresenter must be
 * called before the fragment starts, because onStart and onStop call the presenter without a null
 * check.
 */
package fr.mivaro.mcommercelib.presentation.currentLocation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.helper.LocationHelper;
import fr.mivaro.mcommercelib.helper.StringHelper;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class CurrentLocationTabletFragment extends DialogFragment implements CurrentLocationContract.View, NoLocationAlertFragment.NoLocationAlertCallback{

    /**
     * Tag that showDialog and dismissDialog use to find the alert, so a previous alert is
     * dismissed before a new one is shown.
     */
    public static final String DIALOG_TAG = "CurrentLocationTabletFragment";

    public static CurrentLocationTabletFragment newInstance() {
        return new CurrentLocationTabletFragment();
    }

    /**
     * Bound fields are package-private because CurrentLocationTabletFragment_ViewBinding assigns
     * them directly, and they are null again after unbind.
     */
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;
    @BindView(R.id.actions_layout)
    LinearLayout actionsLayout;
    @BindView(R.id.modify_delivery_address)
    CustomButton modifyBtn;
    @BindView(R.id.sent_to_this_address_button)
    CustomButton useThisAddressBtn;
    @BindView(R.id.location_action_container)
    ViewGroup locationContainer;
    /**
     * Assigned only in onMapReady, so it stays null until the map is ready.
     */
    private GoogleMap googleMap;
    private CurrentLocationContract.Presenter presenter;
    /**
     * Last location given to populateLocation, kept so onMapReady can draw it if it arrived before
     * the map.
     */
    private Location location;
    /**
     * Set to true after the user chooses settings in the alert and reset by dismissDialog, then
     * exposed through isShowSettingLocation().
     */
    private boolean isShowSettingLocation = false;

    @Override
    public void setPresenter(CurrentLocationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter starts after the fragment has started and stops before super.onStop, so
        // its work stays inside the started state.
        presenter.start();
    }

    @Override
    public void onStop() {
        presenter.stop();
        super.onStop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_fragment_current_location, container, false);
        // Views must be bound before initViews runs, because it attaches listeners to the bound
        // buttons.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogFragmentTheme) ;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void initViews() {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);
        // Reuses a map fragment already held by the child fragment manager, and only creates and
        // commits a new one when none is found.
        if (mapFragment == null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            mapFragment = SupportMapFragment.newInstance();
            ft.replace(R.id.map_fragment, mapFragment).commit();
        }
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                if (mMap != null) {
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                    googleMap = mMap;
                    // If populateLocation ran before the map existed, the stored location is
                    // replayed here so the camera and marker are still set.
                    if(location!=null)
                        populateLocation(location);
                }
            }
        });

        modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyAddress();
            }
        });

        useThisAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useThisAddress();
            }
        });
    }

    /**
     * Both action buttons end in presenter.modifyAddress().
     */
    private void useThisAddress() {
        modifyAddress();
    }

    private void modifyAddress() {
        presenter.modifyAddress();
    }

    private void centerMapOnLocation(Location location) {
        LocationHelper.centerMapOnLocation(googleMap, location);
    }

    private void setMarkerAtLocation(final Location location) {

        LocationHelper.setMarkerAtLocation(googleMap,  R.drawable.mc_my_location_pin, location);
    }

    @Override
    public void populateAddress(Address address) {

        // Joins the address lines with the line separator between them and none after the last: a
        // max index of 2 with lines A, B, C gives A, sep, B, sep, C. A max index of -1 skips the
        // loop and leaves the text empty.
        StringBuilder buffer = new StringBuilder();
        for(int i=0; i<=address.getMaxAddressLineIndex(); i++)
        {
            String line = address.getAddressLine(i);
            buffer.append(line);
            if(i!=address.getMaxAddressLineIndex())
                buffer.append(StringHelper.getLineSeparator());
        }
        // The first call creates the only text view in addressLayout, and later calls reuse child
        // 0 and just replace its text.
        if(addressLayout.getChildCount()>0) {
            CustomTextView textView = (CustomTextView) addressLayout.getChildAt(0);
            textView.setText(buffer.toString());
            actionsLayout.setVisibility(View.VISIBLE);
        }else {
            final CustomTextView textView = new CustomTextView(getActivity());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setText(buffer.toString());

            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise, so the view is added on the UI thread whichever thread calls this.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addressLayout.addView(textView);
                    actionsLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void populateLocation(Location location) {

        // Stored first so onMapReady can draw it if the map is not ready yet.
        this.location = location;
        centerMapOnLocation(location);
        setMarkerAtLocation(location);
        showLocationContainer();
    }

    @Override
    public void onErrorGettingAddress(String message) {

        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isShowSettingLocation() {
        return isShowSettingLocation;
    }

    @Override
    public boolean isActive() {
        // Reports whether the fragment is currently added to an activity.
        return isAdded();
    }

    private void hideLocationContainer() {
        // Visibility is changed only when it differs from the current value.
        if(locationContainer.getVisibility()!=View.GONE)
            locationContainer.setVisibility(View.GONE);
    }

    private void showLocationContainer() {
        if(locationContainer.getVisibility()!=View.VISIBLE)
            locationContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestEnableLocation() {
        // Hides the location actions while location is unavailable, then shows the alert.
        hideLocationContainer();
        showDialog(NoLocationAlertFragment.newInstance());
    }

    private void showDialog(DialogFragment dialogFragment) {

        // Dismisses any dialog registered under DIALOG_TAG first. The target fragment is set so
        // that NoLocationAlertFragment.onAttach can cast it to its callback.
        DialogFragment fragment = (DialogFragment)getFragmentManager().findFragmentByTag(DIALOG_TAG);
        if(fragment!=null)
            fragment.dismiss();

        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getFragmentManager(), DIALOG_TAG);
    }

    private void dismissDialog() {

        DialogFragment dialogFragment = (DialogFragment)getFragmentManager().findFragmentByTag(DIALOG_TAG);
        if(dialogFragment!=null)
            dialogFragment.dismiss();
        // Clears the settings flag whenever the alert closes, and onSettingLocationCallback sets
        // it again right after this call.
        isShowSettingLocation = false;
    }

    @Override
    public void onSettingLocationCallback() {

        /* Dismiss dialog */
        dismissDialog();

        final LocationManager manager = (LocationManager) getActivity().getSystemService( Context.LOCATION_SERVICE );
        // Opens the system location settings only when the GPS provider is off, but the flag below
        // is set to true either way.
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        isShowSettingLocation = true;
    }

    @Override
    public void onNegativeLocationClicked() {

        /* Dismiss dialog */
        dismissDialog();
        // The alert is dismissed first, then the presenter returns to address management.
        presenter.returnToAddressManagement();
    }

    /**
     * The ViewBinding's debounced listener calls this when the close cross is clicked.
     */
    @OnClick(R.id.close_cross_button)
    public void close(){
        dismiss();
    }
}
