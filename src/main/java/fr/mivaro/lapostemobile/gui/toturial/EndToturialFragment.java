/*
 * Last page of the tutorial, whose single button leaves it. The button finishes the host activity
 * with the top animation. Unless the tutorial was opened from the main menu, it also starts
 * MainActivityTablet and passes along the manifest JSON kept in ToturialActivity's static field.
 */
package fr.mivaro.lapostemobile.gui.toturial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.util.GeneralUtils;

import timber.log.Timber;

public class EndToturialFragment extends Fragment {
	private Context mContext;
	private CustomButton mBtnDemarrer;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_didac_end, null);
		mContext = getActivity();
		initView(view);
		return view;
	}

	/**
	 * Init View from view
	 *
	 * @param view root view of the fragment
     */
	private void initView(View view) {
		mBtnDemarrer = (CustomButton) view.findViewById(R.id.btn_demarrer);
		mBtnDemarrer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMainActivity();
			}
		});
	}

	/**
	 * No arguments bundle is attached; the fragment reads its state from ToturialActivity's static
	 * fields.
	 */
	public static EndToturialFragment newInstance() {

		EndToturialFragment f = new EndToturialFragment();
		return f;
	}

	private void startMainActivity() {
		GeneralUtils.finishActivityWithTopAnim(mContext);
		// When the tutorial was opened from the main menu, only the finish happens and no new
		// activity is started.
		if (!ToturialActivity.isFromMainMenu) {
			Intent inte = new Intent(mContext, MainActivityTablet.class);
			try {
				// Any exception while adding the extra is only logged, and the activity still
				// starts, possibly without the manifest.
				inte.putExtra("json_string_manifest", ToturialActivity.jsonStringManifest);
			} catch (Exception e) {
				Timber.i("LaPosteApp : Put extras fail:" + e.getMessage());
			}
			mContext.startActivity(inte);
		}
	}
}
