/*
 * Welcome page of the tutorial: a fragment that only inflates its fixed layout, with no arguments
 * and no listeners.
 */
package fr.mivaro.lapostemobile.gui.toturial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.mivaro.lapostemobile.R;

/**
 * First tutorial page: the welcome text, with nothing to act on.
 */
public class BienvenueFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_didac_bienvenue, null);
	}

	/**
	 * Takes no arguments, since the page has nothing to fill or restore.
	 */
	public static BienvenueFragment newInstance() {
		return new BienvenueFragment();
	}
}
