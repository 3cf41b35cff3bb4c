/*
 * Builds one tutorial page for an app function. newInstance stores the title, message and page
 * position in the argument bundle, and onCreateView reads them back to fill the two text views and
 * choose the picture. Because everything lives in the arguments, the fragment can be recreated by
 * the system from them alone.
 */
package fr.mivaro.lapostemobile.gui.toturial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomTextView;

/**
 * Tutorial page presenting one function of the app: its title, its message and the picture of
 * its page position (ToturialActivity.POS_NOU to POS_ESP).
 */
public class FunctionToturialFragment extends Fragment {
	/**
	 * Bundle keys shared by newInstance and onCreateView; both sides must use the same constants.
	 */
	private static final String ARG_TITLE = "args_title";
	private static final String ARG_MESSAGE = "args_message";
	private static final String ARG_POSITION = "args_position";

	// One picture per function page, in page order from POS_NOU
	private static final int[] PICTURES = {
			R.drawable.didac_nouvelle_navigation,
			R.drawable.didac_preparer,
			R.drawable.didac_affranchir,
			R.drawable.didac_localiser,
			R.drawable.didac_suivre,
			R.drawable.didac_espace
	};

	/**
	 * position must lie from ToturialActivity.POS_NOU to POS_NOU + 5, one value per entry of
	 * PICTURES, or the lookup in onCreateView falls outside the array.
	 */
	public static FunctionToturialFragment newInstance(String title, String message, int position) {
		FunctionToturialFragment f = new FunctionToturialFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putInt(ARG_POSITION, position);
		f.setArguments(args);
		return f;
	}

	/**
	 * The picture index is the position minus POS_NOU: the page at POS_NOU + 2 shows
	 * didac_affranchir.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_didac_function, null);
		((CustomTextView) view.findViewById(R.id.txt_title)).setText(getArguments().getString(ARG_TITLE));
		((CustomTextView) view.findViewById(R.id.txt_message)).setText(getArguments().getString(ARG_MESSAGE));
		((ImageView) view.findViewById(R.id.img_function)).setImageResource(
				PICTURES[getArguments().getInt(ARG_POSITION) - ToturialActivity.POS_NOU]);
		return view;
	}
}
