/*
 * Shows the terms of use, read from a raw JSON resource and rendered as HTML in a scrolling text
 * view. Loading is delayed: onCreateView arms a 500 ms CountDownTimer and marks a load as pending.
 * onResume starts the timer while the load is pending and onPause cancels it, so loading begins
 * only after the screen has stayed resumed for half a second. When the timer ends, an AsyncTask
 * builds the HTML off the main thread and a progress dialog stays up until the text is set. The
 * back button and the swipe-right gesture both steer the quick menu of the hosting
 * MainActivityTablet.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.model.CGUModel;
import fr.mivaro.lapostemobile.service.GetHelper;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.GeneralUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsConditionsFragment extends Fragment {
	private Context mContext;
	private ScrollView mScRoot;
	private CustomTextView contentConditionsTextview;
	private CountDownTimer cTimerLoadData;
	/**
	 * True from view creation until the timer finishes. It lets a resume after a pause restart the
	 * delay, and it stops the content from loading a second time.
	 */
	private boolean mLoadPending;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_terms_conditions, null);
		initView(view);
		// The total is 500 ms with a tick every 100 ms; ticks do nothing, so only onFinish
		// matters.
		cTimerLoadData = new CountDownTimer(500, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				mLoadPending = false;
				new ProcessDisplayContentCGU().execute();
			}
		};
		mLoadPending = true;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mLoadPending && cTimerLoadData != null) {
			// start runs the full 500 ms again, since onPause cancelled any earlier run.
			cTimerLoadData.start();
		}
	}

	@Override
	public void onPause() {
		if (cTimerLoadData != null) {
			cTimerLoadData.cancel();
		}
		super.onPause();
	}

	/**
	 * Init view from layout
	 *
	 * @param view view
	 */
	private void initView(View view) {
		contentConditionsTextview = (CustomTextView) view.findViewById(R.id.terms_conditions_content_textview);
		mScRoot = (ScrollView) view.findViewById(R.id.terms_conditions_scrollview);
		// A touch-down hides the keyboard and a swipe right closes the quick menu. Both casts need
		// the host activity to be MainActivityTablet.
		mScRoot.setOnTouchListener(new GeneralUtils.onScrollSwip() {
			@Override
			public void touchDownAction() {
				GeneralUtils.hideSoftKeyboard(((Activity) mContext));
				super.touchDownAction();
			}

			@Override
			public void swipeRightAction() {
				((MainActivityTablet) mContext).closeQuickMenuFragment();
				super.swipeRightAction();
			}
		});
		ImageView backButton = (ImageView) view.findViewById(R.id.btn_view_back_term_condition);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backToConneted();
			}
		});
	}

	/**
	 * Go back to the previous quick menu screen
	 */
	private void backToConneted() {
		// Going back is skipped while the soft keyboard is shown, so the tap does nothing then.
		if (!((MainActivityTablet) mContext).isSoftKeyShown()) {
			((MainActivityTablet) mContext).setQuickMenuSlideBack();
			((MainActivityTablet) mContext).updateQuickMenuFragment(((MainActivityTablet) mContext).getFragmentPrevious(), MainActivityTablet.QuickMenuSize.LARGE);
		}
	}

	/**
	 * Get content CGU JSON from resource file
	 * @return the CGU articles
	 * @throws JSONException if the resource content is not valid JSON
     */
	private CGUModel[] getContentCGUList() throws JSONException {
		// The resource must have the shape {"cgu":{"articles":[...]}}. The articles array is
		// turned back into text so Gson can map it to CGUModel objects.
		String json = GetHelper.getJsonStringFromRawFile(getActivity(), R.raw.contentcgu);
		JSONObject jsonObject = new JSONObject(json).getJSONObject("cgu");
		String arrayCGU = jsonObject.getJSONArray("articles").toString();
		Gson gson = new Gson();
		CGUModel[] lstCgu = gson.fromJson(arrayCGU, new TypeToken<CGUModel[]>() {}.getType());
		return lstCgu;
	}

	/**
	 * Async task display content CGU
	 */
	public class ProcessDisplayContentCGU extends AsyncTask<String, Void, String> {
		ProgressDialogFragment mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialogFragment.newInstance(getString(R.string.chargement), true, true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show(getFragmentManager(), "ProgressDialogFragment");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Each article adds "<b>title</b><br>desc<br><br>", so two articles give two bold
			// headings, each followed by its text and a blank line. If reading fails, "" is
			// returned and the text view is cleared.
			String tContent = "";
			try {
				CGUModel[] contentArray = getContentCGUList();
				for (int i = 0; i < contentArray.length; i++) {
					tContent += "<b>" + contentArray[i].getTitle() + "</b><br>" + contentArray[i].getDesc();
					tContent += "<br><br>";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return tContent;
		}

		@Override
		protected void onPostExecute(String sResult) {
			// Html.fromHtml turns the <b> and <br> tags into bold text and line breaks; the dialog
			// closes even when the result is empty.
			contentConditionsTextview.setText(Html.fromHtml(sResult));
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
		}
	}
}
