/*
 * Shows the user's orders on a tablet screen. Building the view wires the back button, the title
 * font and a spinner of day-range filters, then, when online, starts a background task that
 * fetches order XML with an authorized GET. The task parses the XML into NouvelleLivraisonModel
 * items, sorts them by date and shows those inside the first range. A later spinner selection
 * re-filters the stored full list, lstNouvelleLivraison, and rebuilds the adapter and the total
 * count.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.CommandesListViewAdapter;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.model.NouvelleLivraisonModel;
import fr.mivaro.lapostemobile.ui.CustomTabletDialogFragment;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.DateTimeUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CommandesFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Activity mContext;
	private ImageView mBtnBackToConnected;
	private ListView mLvCommandesAvailable;
	private CustomTextView mTotalCommandTV;
	private List<NouvelleLivraisonModel> lstNouvelleLivraison;
	/**
	 * Day counts indexed by spinner position, so position 0 means 180 days and position 4 means
	 * 300. The commandes_filter array must have at most five entries, or onItemSelected indexes
	 * past the end.
	 */
	private int[] mNumDaysFillterArray = { 180, 210, 240, 270, 300 };
	private LinearLayout mLayoutRoot;
	private JavascriptBridge mJSBridge;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_commandes, null);
		mContext = getActivity();
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		// Tracks a page view on every resume. mJSBridge is created in initView, which onCreateView
		// calls before the fragment can resume.
		mJSBridge.trackingModulesCCU("page", "mon_compte::suivi_services::liste_mes_commandes", "", "8", "");
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Init component
	 * 
	 * @param view
	 */
	public void initView(View view) {
		mBtnBackToConnected = (ImageView) view.findViewById(R.id.btn_view_back_connected);
		mBtnBackToConnected.setOnClickListener(this);

		CustomTextView mTvTitle = (CustomTextView) view.findViewById(R.id.txt_title);
		mTvTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ufonts.com_din_medium.ttf"));

		mLayoutRoot = (LinearLayout) view.findViewById(R.id.layout_root);

		GeneralUtils.setupUI(mContext, mLayoutRoot);

		mLvCommandesAvailable = (ListView) view.findViewById(R.id.lv_commandes_available);

		Spinner mSpinnerFilter = (Spinner) view.findViewById(R.id.spinner_filter);
		// The listener is set before the list is created further down, but fillterList skips its
		// work only when the list is null. A selection before data arrives therefore shows a total
		// of zero.
		mSpinnerFilter.setOnItemSelectedListener(this);

		String[] filters = getResources().getStringArray(R.array.commandes_filter);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_text_item, filters);
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_item);
		mSpinnerFilter.setAdapter(dataAdapter);

		mJSBridge = new JavascriptBridge(mContext);

		mTotalCommandTV = (CustomTextView) view.findViewById(R.id.command_total_commandes_textview);

		// INITIAL DATA
		lstNouvelleLivraison = new ArrayList<NouvelleLivraisonModel>();

		// When offline, only an alert is shown and no fetch runs, so the list stays empty until
		// the view is created again.
		if (ConnectionUtils.isConnectInternet(mContext)) {
			new ProcessGetDataCommand().execute();
		} else {
			GeneralUtils.showAlertDialog(mContext, getResources().getString(R.string.title_connection), getResources().getString(R.string.mess_connection));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_view_back_connected:
				backToConnected();
				break;

			// Opens the redirect dialog; the page-view tracking for it runs before the dialog is
			// shown.
			case R.id.btn_detail:
				startPopinDetail();
				break;

			default:
				break;
		}
	}

	/**
	 * Back to connected
	 */
	private void backToConnected() {
		((MainActivityTablet) mContext).setQuickMenuSlideBack();
		((MainActivityTablet) mContext).updateQuickMenuFragment(7);
	}

	private void startPopinDetail() {

		CustomTabletDialogFragment customTabletDialogFragment = CustomTabletDialogFragment.newInstance(new CustomTabletDialogFragment.CustomDialogListener() {

			@Override
			public void onPositiveButton(Object... params) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
				mContext.startActivity(intent);
			}

			@Override
			public void onNegativeButton() {
			}
		}, 1, null);

		mJSBridge.trackingModulesCCU("page", "mon_compte::suivi_services::popin_redirect_espace_client_modif_commande", "", "8", "");
		customTabletDialogFragment.show(getFragmentManager(), "CustomTabletDialogFragment");
	}

	/**
	 * Parser XML to return List of NewDelivery objects.
	 * 
	 * @param sXmlString
	 *            : String object contains XML information.
	 * @return rNouvelleLivraisonModelList : List of NewDelivery objects.
	 */
	public static List<NouvelleLivraisonModel> parserXmlCommandes(String sXmlString) {

		// Returned even when parsing fails, so callers get the orders collected before the error,
		// or an empty list.
		List<NouvelleLivraisonModel> rNouvelleLivraisonModelList = new ArrayList<NouvelleLivraisonModel>();
		try {
			// Fields are written only while capture is open, and capture only opens on an
			// lELOrders or mTELOrder start tag. Each lREOrderLine or mTELOrder start replaces this
			// object before any field is set.
			NouvelleLivraisonModel nouvelleLivraisonModel = new NouvelleLivraisonModel();

			XmlPullParserFactory tParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser tParser = tParserFactory.newPullParser();
			InputStream tInputXml = new ByteArrayInputStream(sXmlString.getBytes());

			tParser.setInput(tInputXml, "UTF-8");
			int tEventType = -1;
			String tNodeName;
			String tOrderDate;
			String tOrderId;
			String tTotalPrice;
			String tDetailUrl;
			String tNumArticle = "";
			String tSupportName = "";
			String tFormatName = "";
			boolean isNodeName = false;
			// 1 marks a letter line read from lREOrderLine; 2 marks an mTELOrder. The value
			// decides how the title is built at the closing tag.
			int flag = 1;

			// tEventType starts at -1 so the loop is entered; next() then advances one event at a
			// time until END_DOCUMENT.
			while (tEventType != XmlPullParser.END_DOCUMENT) {
				tEventType = tParser.next();
				switch (tEventType) {
					case XmlPullParser.START_TAG:
						tNodeName = tParser.getName();

						if (tNodeName.equals("lELOrders") || tNodeName.equals("mTELOrder")) {
							isNodeName = true;
						}

						// An lREOrderLine starts a new model only while capture is open, that is
						// inside an lELOrders.
						if (tNodeName.equals("lREOrderLine") && isNodeName) {
							nouvelleLivraisonModel = new NouvelleLivraisonModel();
							flag = 1;
						} else if (tNodeName.equals("mTELOrder") && isNodeName) {
							nouvelleLivraisonModel = new NouvelleLivraisonModel();
							flag = 2;
						} else if (tNodeName.equals("orderDate") && isNodeName) {
							// nextText() consumes the text and the closing tag, so leaf fields
							// such as orderDate never reach the END_TAG branch.
							tOrderDate = tParser.nextText();
							nouvelleLivraisonModel.setDate(tOrderDate);
						} else if (tNodeName.equals("orderID") && isNodeName) {
							tOrderId = tParser.nextText();
							nouvelleLivraisonModel.setDeliveryNumber(tOrderId);
						} else if (tNodeName.equals("totalPrice") && isNodeName) {
							tTotalPrice = tParser.nextText();
							nouvelleLivraisonModel.setPrice(tTotalPrice);
						} else if (tNodeName.equals("commandDetailUrl") && isNodeName) {
							tDetailUrl = tParser.nextText();
							nouvelleLivraisonModel.setCommandDetailUrl(tDetailUrl);
						} else if (tNodeName.equals("quantity") && isNodeName) {
							// Quantity, support and format are held in locals and are not reset
							// between orders. An mTELOrder without them keeps the values of the
							// previous one.
							tNumArticle = tParser.nextText();
						} else if (tNodeName.equals("supportName") && isNodeName) {
							tSupportName = tParser.nextText();
						} else if (tNodeName.equals("formatName") && isNodeName) {
							tFormatName = tParser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						tNodeName = tParser.getName();
						// The closing tag of an order line or mTELOrder finishes the current model
						// and appends it to the result.
						if ((tNodeName.equals("lREOrderLine") || tNodeName.equals("mTELOrder")) && isNodeName) {

							if (flag == 1) {
								nouvelleLivraisonModel.setTitle("LETTRE");
								nouvelleLivraisonModel.setNumArticle("");
							} else {
								// For example, supportName "A" and formatName "B" give the title
								// "A B", with the quantity as the article count.
								nouvelleLivraisonModel.setTitle(tSupportName + " " + tFormatName);
								nouvelleLivraisonModel.setNumArticle(tNumArticle);
							}

							rNouvelleLivraisonModelList.add(nouvelleLivraisonModel);
							// Capture stays open for the next lREOrderLine of the same lELOrders
							// and closes after an mTELOrder or the lELOrders, so fields outside
							// the next lELOrders or mTELOrder element are ignored.
							isNodeName = tNodeName.equals("lREOrderLine");
						} else if (tNodeName.equals("lELOrders")) {
							// Closing the lELOrders container ends capture.
							isNodeName = false;
						}
						break;
					default:
						break;
				}
			}
		} catch (XmlPullParserException e) {
			// Parse and read errors are only printed, not rethrown.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rNouvelleLivraisonModelList;
	}

	/**
	 * Exchange sort, O(n²). For each position i, every later item is compared with the current
	 * item at i, and the two swap whenever compareDate returns 1. With three items, i = 0 checks
	 * positions 0, 1 and 2, and a swap changes which item later comparisons use.
	 */
	private void doArrangeList() {
		// Arrange list
		for (int i = 0; i < lstNouvelleLivraison.size(); i++) {
			for (int j = i; j < lstNouvelleLivraison.size(); j++) {
				if (DateTimeUtils.compareDate(lstNouvelleLivraison.get(i).getDate(), lstNouvelleLivraison.get(j).getDate()) == 1) {
					NouvelleLivraisonModel tempItem = lstNouvelleLivraison.get(i);
					lstNouvelleLivraison.set(i, lstNouvelleLivraison.get(j));
					lstNouvelleLivraison.set(j, tempItem);
				}
			}
		}
	}

	/**
	 * Fillter list of deliveries by Day
	 * 
	 * @param sNumDays
	 */
	private void fillterList(int sNumDays) {

		// Filters into a fresh list and never changes the full list, so each range is taken from
		// all orders.
		if (lstNouvelleLivraison != null) {
			List<NouvelleLivraisonModel> tList = new ArrayList<NouvelleLivraisonModel>();

			for (int i = 0; i < lstNouvelleLivraison.size(); i++) {
				if (DateTimeUtils.isFillterDay(lstNouvelleLivraison.get(i).getDate(), sNumDays)) {
					tList.add(lstNouvelleLivraison.get(i));
				}
			}

			// The count fills the commandes_available_total format string; for example, 3 matching
			// orders fill its placeholder with 3.
			String tTotal = String.format(mContext.getString(R.string.commandes_available_total), tList.size());
			mTotalCommandTV.setText(tTotal);

			// A new adapter is built on every filter and also receives this fragment.
			CommandesListViewAdapter adapter = new CommandesListViewAdapter(mContext, this, tList);
			mLvCommandesAvailable.setAdapter(adapter);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Maps the spinner position to its day count; for example, position 2 filters to 240 days.
		fillterList(mNumDaysFillterArray[position]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Process get commande data from server
	 */
	public class ProcessGetDataCommand extends AsyncTask<String, Void, String> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialogFragment progressDialogFragment;

		@Override
		protected void onPreExecute() {
			progressDialogFragment = ProgressDialogFragment.newInstance();
			progressDialogFragment.show(getFragmentManager(), "ProgressDialogFragment");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String apiUrl = mContext.getString(R.string.api_get_commandes);
			// The Authorization value is the token type, a space, then the stored CURRENT_TOKEN,
			// which defaults to empty.
			String token = ConnectionUtils.getTokenType() + " " + PreferenceUtils.getString(mContext, "CURRENT_TOKEN", "");
			// Runs on the background thread.
			String[] resultArray = ConnectionUtils.executeHttpAuthorizedGet(apiUrl, token);
			// Element 0 is the HTTP status, element 1 the body that is parsed.
			String result = resultArray[1];
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// dismissAllowingStateLoss lets the dialog close even if the fragment state has
			// already been saved.
			if (progressDialogFragment != null)
				progressDialogFragment.dismissAllowingStateLoss();

			// Replaces the full list, then sorts it before filtering so the adapter shows it in
			// sorted order.
			lstNouvelleLivraison = parserXmlCommandes(result);
			doArrangeList();
			// Always applies the first range (180 days), whatever the spinner currently shows.
			fillterList(mNumDaysFillterArray[0]);
		}
	}
}
