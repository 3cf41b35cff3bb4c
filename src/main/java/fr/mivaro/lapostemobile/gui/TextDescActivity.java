/*
 * Shows the legal-mentions screen as native views built from a bundled JSON resource, not as a web
 * page. initView creates the lists and the container, fills them through initJsonDescData, and
 * then sends one tracking event through a JavascriptBridge built with only a context. Content is
 * built only when the "html_file_path" extra is exactly "cgu"; any other value leaves the
 * container empty.
 */
package fr.mivaro.lapostemobile.gui;

import android.widget.LinearLayout;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.abstracts.AbstractActivity;
import fr.mivaro.lapostemobile.adapter.AppSectionsAdapter;
import fr.mivaro.lapostemobile.adapter.MentionLegalesAdapter;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.model.MentionDecsModel;
import fr.mivaro.lapostemobile.model.SectionModel;
import fr.mivaro.lapostemobile.service.GetHelper;
import fr.mivaro.lapostemobile.util.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextDescActivity extends AbstractActivity {

    private JavascriptBridge mJSBridge;

    /**
     * Filled from the "app" array; each entry points to its section through the id stored with
     * setSession.
     */
    private List<MentionDecsModel> lstMentions;
    /**
     * Filled from the "sections" array, in JSON order, which fixes the order of the headers on
     * screen.
     */
    private List<SectionModel> lstSections;

    private LinearLayout mBoxMention;

    @Override
    public int getContentViewId() {
        return R.layout.activity_json_desc;
    }

    @Override
    public void initView() {

        mJSBridge = new JavascriptBridge(mContext);
        lstMentions = new ArrayList<MentionDecsModel>();
        lstSections = new ArrayList<SectionModel>();

        mBoxMention = (LinearLayout) findViewById(R.id.box_mention_legales);

        initJsonDescData();

        // tracking
        mJSBridge.trackingModules("page", "mention_legale", "", "2", "");
    }

    @Override
    public String getTitleBarTitle() {
        return getIntent().getStringExtra("text_title");
    }

    @Override
    public String getHexActionbarColor() {
        return "#FFC526";
    }

    @Override
    public int getTitleActionBarColor() {
        return getResources().getColor(R.color.dark_gray_text);
    }

    private void initJsonDescData() {
        // just compare case file name is cgu
        if (getIntent().getStringExtra("html_file_path").equals("cgu")) {
            String cguJsonText = GetHelper.getJsonStringFromRawFile(mContext, R.raw.cgu);

            try {
                // Expects
                // {"cgu":{"sections":[{"section":{"id","title"}}...],"app":[{"id","section","desc",...}]}};
                // a missing key throws JSONException.
                JSONObject bigObj = new JSONObject(cguJsonText);
                JSONObject cguObj = bigObj.getJSONObject("cgu");

                JSONArray sectionsArr = cguObj.getJSONArray("sections");
                for (int i = 0; i < sectionsArr.length(); i++) {
                    JSONObject itemObj = sectionsArr.getJSONObject(i);
                    JSONObject sectionObj = itemObj.getJSONObject("section");

                    SectionModel sectionItem = new SectionModel();
                    sectionItem.setId(sectionObj.getString("id"));
                    sectionItem.setTitle(sectionObj.getString("title"));

                    lstSections.add(sectionItem);
                }

                JSONArray appArr = cguObj.getJSONArray("app");
                for (int i = 0; i < appArr.length(); i++) {
                    JSONObject objMention = appArr.getJSONObject(i);

                    MentionDecsModel itemModel = new MentionDecsModel();
                    itemModel.setId(objMention.getString("id"));
                    itemModel.setSession(objMention.getString("section"));
                    itemModel.setDesc(objMention.getString("desc"));

                    // isNull is true both for an absent key and for a JSON null, and in either
                    // case the link stays unset.
                    if (!objMention.isNull("externallink_cookies")) {
                        itemModel.setLink(objMention.getString("externallink_cookies"));
                    }

                    lstMentions.add(itemModel);
                }

                // Each section header, with its title upper-cased, is followed by the mentions
                // whose section equals its id, in JSON order. Mentions that match no section are
                // never shown, and one matching two sections would appear twice.
                for (int i = 0; i < lstSections.size(); i++) {
                    AppSectionsAdapter itemSectionView = new AppSectionsAdapter(mContext, lstSections.get(i).getTitle().toUpperCase(), false);
                    mBoxMention.addView(itemSectionView);

                    for (int j = 0; j < lstMentions.size(); j++) {
                        if (lstMentions.get(j).getSession().equals(lstSections.get(i).getId())) {
                            MentionLegalesAdapter itemAppView = new MentionLegalesAdapter(mContext, lstMentions.get(j).getDesc(), lstMentions.get(j).getLink());
                            mBoxMention.addView(itemAppView);
                        }
                    }
                }
            } catch (JSONException e) {
                // Any parse error stops the build at that point, and views already added to the
                // container remain.
                GeneralUtils.writeConsoleLog(mContext, e.getMessage());
            }
        }
    }
}
