/*
 * Builds the legal-notice screen from the raw JSON resource cgu. initJsonDescData first parses the
 * "sections" array into lstSections and the "app" array into lstMentions, then turns them into
 * views. The first section's header is added straight to the box. A vertical layout inside a
 * ScrollView holds the first section's mentions, then the second section's header and mentions.
 * Sections past the second are parsed but not displayed. The page is tracked only after the views
 * are built.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.adapter.AppSectionsAdapter;
import fr.mivaro.lapostemobile.adapter.MentionLegalesAdapter;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.model.MentionDecsModel;
import fr.mivaro.lapostemobile.model.SectionModel;
import fr.mivaro.lapostemobile.service.GetHelper;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.TrackingUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MentionsLegalesFragment extends Fragment {
	private LinearLayout mBoxMention;
	private Context mContext;
	/**
	 * One entry per element of the "app" array; each entry's session value is matched against a
	 * section id to decide which header it appears under.
	 */
	private List<MentionDecsModel> lstMentions;
	/**
	 * Parsed in file order; only indexes 0 and 1 are used when building views.
	 */
	private List<SectionModel> lstSections;
	private JavascriptBridge mJSBridge;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent so the returned view is attached by the fragment system, not
		// here.
		View view = inflater.inflate(R.layout.fragment_mention_legal, null);
		// mContext must be set before initView, because parsing, view building and tracking all
		// use it.
		mContext = getActivity();
		initView(view);
		return view;
	}

	public void initView(View view) {
		mJSBridge = new JavascriptBridge(getActivity());
		lstMentions = new ArrayList<MentionDecsModel>();
		lstSections = new ArrayList<SectionModel>();
		mBoxMention = (LinearLayout) view.findViewById(R.id.box_mention_legales);
		// Parsing needs the lists and mBoxMention created just above; initialising them afterwards
		// would throw a NullPointerException.
		initJsonDescData();
		TrackingUtils.trackingPageBaseJSON(mContext, mJSBridge, "mentionlegal");
	}

	/**
	 * init mention descriptions data to create view
	 */
	private void initJsonDescData() {
		String cguJsonText = GetHelper.getJsonStringFromRawFile(mContext, R.raw.cgu);
		try {

			JSONObject bigObj = new JSONObject(cguJsonText);
			JSONObject cguObj = bigObj.getJSONObject("cgu");

			JSONArray sectionsArr = cguObj.getJSONArray("sections");
			int i;
			// Each element wraps its data in a nested "section" object, so the id and title are
			// read one level down.
			for (i = 0; i < sectionsArr.length(); i++) {
				JSONObject itemObj = sectionsArr.getJSONObject(i);
				JSONObject sectionObj = itemObj.getJSONObject("section");

				SectionModel sectionItem = new SectionModel();
				sectionItem.setId(sectionObj.getString("id"));
				sectionItem.setTitle(sectionObj.getString("title"));
				lstSections.add(sectionItem);
			}

			JSONArray appArr = cguObj.getJSONArray("app");
			for (i = 0; i < appArr.length(); i++) {
				JSONObject objMention = appArr.getJSONObject(i);
				MentionDecsModel itemModel = new MentionDecsModel();
				itemModel.setId(objMention.getString("id"));
				itemModel.setSession(objMention.getString("section"));
				itemModel.setDesc(objMention.getString("desc"));
				// The cookie link is optional; when it is absent or JSON null, the model's link
				// stays unset and is passed to the row as whatever the default is.
				if (!objMention.isNull("externallink_cookies")) {
					itemModel.setLink(objMention.getString("externallink_cookies"));
				}
				lstMentions.add(itemModel);
			}

			ScrollView scrollView = new ScrollView(mContext);

			// Failures while building views, such as fewer than two sections (get(1) throws), are
			// only printed. Any views already added stay on screen.
			try {
				// Create Section Mention
				AppSectionsAdapter itemSectionView = new AppSectionsAdapter(mContext, lstSections.get(0).getTitle()
																											   .toUpperCase(), false);
				// This first header sits outside the ScrollView, so it stays fixed while
				// everything below it scrolls.
				mBoxMention.addView(itemSectionView);

				LinearLayout linearLayout = new LinearLayout(mContext);
				linearLayout.setOrientation(LinearLayout.VERTICAL);

				int j;

				// A linear scan over every mention per section. A mention whose section id matches
				// neither of the first two ids is never shown.
				for (j = 0; j < lstMentions.size(); j++) {
					if (lstMentions.get(j).getSession().equals(lstSections.get(0).getId())) {
						MentionLegalesAdapter itemAppView;
						itemAppView = new MentionLegalesAdapter(mContext, lstMentions.get(j).getDesc(), lstMentions.get(j).getLink());
						linearLayout.addView(itemAppView);
					}
				}

				// The second header goes inside the scrolling layout, unlike the first, so it
				// scrolls with the rows.
				itemSectionView = new AppSectionsAdapter(mContext, lstSections.get(1).getTitle().toUpperCase(), false);
				linearLayout.addView(itemSectionView);

				for (j = 0; j < lstMentions.size(); j++) {
					if (lstMentions.get(j).getSession().equals(lstSections.get(1).getId())) {
						MentionLegalesAdapter itemAppView;
						itemAppView = new MentionLegalesAdapter(mContext, lstMentions.get(j).getDesc(), lstMentions.get(j).getLink());
						linearLayout.addView(itemAppView);
					}
				}
				scrollView.addView(linearLayout);
				mBoxMention.addView(scrollView);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			// A missing key or malformed JSON stops parsing at that point. The lists keep what was
			// read, but no views are built because the building code comes later in this try.
			GeneralUtils.writeConsoleLog(mContext, e.getMessage());
		}
	}
}
