/*
 * Shows the device's current position on a map with its geocoded address, and lets the user carry
 * that address into the address form. Lifecycle start and stop are forwarded to the presenter,
 * which calls back populateLocation, populateAddress or requestEnableLocation. The map arrives
 * asynchronously, so a location received earlier is kept and drawn once the map is ready. When
 * location is off, a NoLocationAlertFragment dialog targeting this fragment reports back through
 * onSettingLocationCallback or onNegativeLocationClicked.
 */
package fr.mivaro.mcommercelib.presentation.currentLocation;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.helper.LocationHelper;
import fr.mivaro.mcommercelib.helper.StringHelper;
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class CurrentLocationFragment extends BaseFragment implements CurrentLocationContract.View, NoLocationAlertFragment.NoLocationAlertCallback {

  /**
   * Tag for the single dialog slot; showDialog and dismissDialog find any open dialog by it.
   */
  public static final String DIALOG_TAG = "dialog";

  private CurrentLocationContract.Presenter presenter;

  @BindView(R.id.address_layout)
  LinearLayout addressLayout;

  @BindView(R.id.modify_delivery_address)
  CustomButton modifyBtn;

  @BindView(R.id.sent_to_this_address_button)
  CustomButton useThisAddressBtn;

  @BindView(R.id.location_action_container)
  ViewGroup locationContainer;

  /**
   * Stays null until onMapReady delivers a map.
   */
  private GoogleMap googleMap;
  private Location location;
  /**
   * True once the user has been sent toward location settings; the presenter reads it to avoid
   * asking again, and dismissDialog resets it.
   */
  private boolean isShowSettingLocation = false;

  public CurrentLocationFragment() {
  }

  public static CurrentLocationFragment newInstance() {
    return new CurrentLocationFragment();
  }

  @Override
  public void setPresenter(@NonNull CurrentLocationContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void setLoadingIndicator(boolean active) {
    setLoading(active);
  }

  @Override
  public void onStart() {
    super.onStart();
    // presenter must have been set through setPresenter before the fragment starts.
    presenter.start();
  }

  @Override
  public void onStop() {
    // Stopping the presenter first ends location updates and the pending timeout before the
    // fragment itself stops.
    presenter.stop();

    super.onStop();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.mc_fragment_current_location, container, false);
    ButterKnife.bind(this, root);

    initViews();
    return root;
  }

  private void initViews() {
    initActionBarWithTitleAndNoButton(getString(R.string.mc_use_my_location));
    // Reuses a map fragment already held by the child manager and adds a new one only when none is
    // found under R.id.map_fragment.
    SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);
    if (supportMapFragment == null) {
      FragmentManager fm = getChildFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      supportMapFragment = SupportMapFragment.newInstance();
      ft.replace(R.id.map_fragment, supportMapFragment).commit();
    }

    supportMapFragment.getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(GoogleMap map) {
        if (map != null) {
          map.getUiSettings().setAllGesturesEnabled(true);
          googleMap = map;

          if (location != null) {
            // location was found before the map was ready, show it now
            populateLocation(location);
          }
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
   * Both buttons lead to the same presenter call, which opens the address form with the geocoded
   * address.
   */
  private void useThisAddress() {
    modifyAddress();
  }

  private void modifyAddress() {
    presenter.modifyAddress();
  }

  private void centerMapOnLocation(@NonNull Location location) {
    LocationHelper.centerMapOnLocation(googleMap, location);
  }

  private void setMarkerAtLocation(Location location) {
    LocationHelper.setMarkerAtLocation(googleMap, R.drawable.mc_my_location_pin, location);
  }

  @Override
  public void populateAddress(Address address) {
    StringBuilder buffer = new StringBuilder();

    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
      String addressLine = address.getAddressLine(i);
      buffer.append(addressLine);
      if (i != address.getMaxAddressLineIndex()) {
        buffer.append(StringHelper.getLineSeparator());
      }
    }

    // The first call creates the text view; later calls reuse child 0, which must be that
    // CustomTextView for the cast to hold.
    if (addressLayout.getChildCount() > 0) {
      CustomTextView textView = (CustomTextView) addressLayout.getChildAt(0);
      textView.setText(buffer.toString());
    } else {

      final CustomTextView textView = new CustomTextView(getActivity());
      textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      textView.setText(buffer.toString());

      // addView is posted to the UI thread through the activity; the text is set on the new view
      // before it is attached.
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          addressLayout.addView(textView);
        }
      });
    }
  }

  @Override
  public void populateLocation(Location location) {
    // Stored so onMapReady can draw it if the map was not ready yet.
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
    // Active means added to an activity; the presenter ignores its callbacks otherwise.
    return isAdded();
  }

  private void hideLocationContainer() {
    if (locationContainer.getVisibility() != View.GONE) {
      locationContainer.setVisibility(View.GONE);
    }
  }

  private void showLocationContainer() {
    if (locationContainer.getVisibility() != View.VISIBLE) {
      locationContainer.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void requestEnableLocation() {
    // The action buttons stay hidden while location is unavailable; populateLocation shows them
    // again.
    hideLocationContainer();

    showDialog(NoLocationAlertFragment.newInstance());
  }

  /**
   * Shows the given dialog with this fragment as its target.
   */
  private void showDialog(DialogFragment dialogFragment) {

    // Dismiss any dialog currently showing before showing the new one.
    DialogFragment prev = (DialogFragment) getFragmentManager().findFragmentByTag(DIALOG_TAG);
    if (prev != null) {
      prev.dismiss();
    }

    dialogFragment.setTargetFragment(this, 0);
    dialogFragment.show(getFragmentManager(), DIALOG_TAG);
  }

  private void dismissDialog() {
    DialogFragment prev = (DialogFragment) getFragmentManager().findFragmentByTag(DIALOG_TAG);
    if (prev != null) {
      prev.dismiss();
    }
    isShowSettingLocation = false;
  }

  @Override
  public void onSettingLocationCallback() {
    dismissDialog();
    LocationManager service = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
    isShowSettingLocation = true;
  }

  @Override
  public void onNegativeLocationClicked() {
    dismissDialog();
    presenter.returnToAddressManagement();
  }
}
