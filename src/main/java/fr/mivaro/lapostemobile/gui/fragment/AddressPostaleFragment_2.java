/*
 * Shows the suggested postal addresses passed in the fragment arguments and lets the user confirm
 * the typed address, pick a suggestion or go back to edit. The adapter calls back into the three
 * onSelect methods. Both confirm paths first write into the shared UserSetting temp personal data,
 * then callUpdateInfo sends those fields through ProcessGetToken with mProcessUpdateInfo as the
 * reply handler. On a 200 reply the temp data becomes the user info, the quick menu moves to panel
 * 7 and a confirmation popin opens. Any other code shows an error dialog, after the response body
 * is parsed as error XML.
 */
package fr.mivaro.lapostemobile.gui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.bridge.JavascriptBridge;
import fr.mivaro.lapostemobile.custom.CustomButton;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.pvxmlparse.ErrorXMLHandler;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.util.ConnectionUtils;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.lapostemobile.util.LocaleUtils;
import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;
import fr.mivaro.mcommercelib.data.model.mascadia.Adresse;
import fr.mivaro.mcommercelib.presentation.addressValidation.SuggestedAddressListAdapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AddressPostaleFragment_2 extends Fragment implements View.OnClickListener, SuggestedAddressListAdapter.SuggestedAddressListener {

    private RecyclerView mRecyclerView;
    private Context mContext;
    /**
     * Static, so other classes can read it: reset to false each time the view is created and set
     * to true only by onSelectModifyAddress just before going back to panel 26.
     */
    public static boolean isTapModify = false;
    private JavascriptBridge mJSBridge;
    /**
     * Created in callUpdateInfo and dismissed in mProcessUpdateInfo, which dereferences it without
     * a null check, so the handler relies on callUpdateInfo having run first.
     */
    private ProgressDialog progressDialog;
    public static final String ADDRESS_VALIDATION_EXTRA = "ADDRESS_VALIDATION_EXTRA";
    private SuggestedAddressListAdapter adapter;

    /**
     * The extras are expected to carry an AddressValidation under ADDRESS_VALIDATION_EXTRA;
     * without it initView leaves the list with no adapter.
     */
    public static AddressPostaleFragment_2 newInstance(Bundle extras) {
        AddressPostaleFragment_2 fragment = new AddressPostaleFragment_2();
        // we can set extra from here
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_postale_2, null);
        isTapModify = false;
        // The activity is later cast to MainActivityTablet for navigation, so hosting this
        // fragment in any other activity throws ClassCastException on back or confirm.
        mContext = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        // mJSBridge is created in initView during onCreateView, which the fragment lifecycle runs
        // before onResume, so it is set here.
        mJSBridge.trackingModulesCCU("page", "mon_compte::parametres_compte::votre_adresse_postale::confirmation_suggestions", "", "8", "");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initView(View view) {
        mJSBridge = new JavascriptBridge(mContext);
        view.findViewById(R.id.btn_view_back).setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.modify_address_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        AddressValidation addressValidation = null;
        // Both the arguments and the entry are checked because newInstance may be given null or a
        // bundle without the extra; in either case nothing is displayed.
        if (getArguments() != null && getArguments().getSerializable(ADDRESS_VALIDATION_EXTRA) != null) {
            addressValidation = (AddressValidation) getArguments().getSerializable(ADDRESS_VALIDATION_EXTRA);
        }

        if (addressValidation != null) {
            displayListAddress(addressValidation);
        }
    }

    private void displayListAddress(AddressValidation addressValidation) {
        // Passing this as the listener is what routes modify, confirm and suggestion taps back to
        // the onSelect methods below.
        adapter = new SuggestedAddressListAdapter(addressValidation, this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_view_back:
                backToAddress();
                break;

            default:
                break;
        }
    }

    /**
     * Promotes the edited temp data to the live user info and clears the temp slot; runs only
     * after a 200 reply, so later reads of getInfoPersonnelTempData get null until new temp data
     * is stored.
     */
    private void updateUserInfo() {
        UserSetting.getInstance().setUserInfo(UserSetting.getInstance().getInfoPersonnelTempData());
        UserSetting.getInstance().setInfoPersonnelTempData(null);
    }

    public void startPopinInfoPersonnelConfirm() {

        mJSBridge.trackingModulesCCU("page", "mon_compte::parametres_compte::votre_adresse_postale::confirmation", "", "8", "");

        // Not cancelable by touching outside; the only way out shown here is the continue button,
        // which just dismisses it.
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View customLayout = (View) inflate.inflate(R.layout.dialog_popin_address_modification_done, null);
        dialog.setContentView(customLayout);
        dialog.setCanceledOnTouchOutside(false);
        CustomButton mBtnContinuer = (CustomButton) dialog.findViewById(R.id.btn_continuer);
        mBtnContinuer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    private void backToAddress() {
        // Navigation is skipped entirely while the soft keyboard is shown, so a tap then has no
        // effect.
        if (!((MainActivityTablet) mContext).isSoftKeyShown()) {
            ((MainActivityTablet) mContext).setQuickMenuSlideBack();
            ((MainActivityTablet) mContext).updateQuickMenuFragment(26);
        }
    }

    public void closeQuickMenu() {
        ((MainActivityTablet) mContext).closeQuickMenuFragment();
    }

    private void backToConnected() {
        if (!((MainActivityTablet) mContext).isSoftKeyShown()) {
            ((MainActivityTablet) mContext).setQuickMenuSlideBack();
            ((MainActivityTablet) mContext).updateQuickMenuFragment(7);
        }
    }

    @Override
    public void onSelectModifyAddress() {
        isTapModify = true;
        backToAddress();
    }

    @Override
    public void onSelectConfirmAddress() {
        // The offline check comes before any state change, so when offline the temp data keeps its
        // previous mascadiaState and fields.
        if (!ConnectionUtils.isConnectInternet(mContext)) {
            GeneralUtils.showAlertDialog(mContext, getResources().getString(R.string.title_connection),
                    getResources().getString(R.string.mess_connection));
        } else {
            // Keeps the user's own address fields and only marks them with state "F" before
            // sending, unlike the suggestion path which uses "V".
            UserSetting.getInstance().getInfoPersonnelTempData().mascadiaState = "F";
            callUpdateInfo();
            mJSBridge.trackingModulesCCU("click", "mon_compte::parametres_compte::modif_infos_perso::confirmer_adresse_postale", "", "8", "action");
        }
    }

    @Override
    public void onSelectSuggestedAddress(Adresse address) {
        if (!ConnectionUtils.isConnectInternet(mContext)) {
            GeneralUtils.showAlertDialog(mContext, getResources().getString(R.string.title_connection),
                    getResources().getString(R.string.mess_connection));
        } else {
            UserSetting.getInstance().getInfoPersonnelTempData().mascadiaState = "V";
            UserSetting.getInstance().getInfoPersonnelTempData().address_sna2 = address.getLigne2().getValue();
            UserSetting.getInstance().getInfoPersonnelTempData().address_sna3 = address.getLigne3().getValue();
            UserSetting.getInstance().getInfoPersonnelTempData().address_sna4 = address.getLigne4().getValue();
            UserSetting.getInstance().getInfoPersonnelTempData().address_sna5 = address.getLigne5().getValue();
            UserSetting.getInstance().getInfoPersonnelTempData().postalCode = address.getLigne6().getCodePostal();
            UserSetting.getInstance().getInfoPersonnelTempData().locality = address.getLigne6().getLibelleAcheminement();
            // The country name comes from the current user info's countryIsoCode, not from the
            // temp data, while callUpdateInfo sends the temp data's countryIsoCode.
            UserSetting.getInstance().getInfoPersonnelTempData().countryIsoName = GeneralUtils.getCountryNameFromCode(LocaleUtils.getCountriesList(),
                    UserSetting.getInstance().getUserInfo().countryIsoCode);
            callUpdateInfo();
        }
    }

    @Override
    public void onBackClicked() {
        // Nothing to do
    }

    private void callUpdateInfo() {
        // The dialog cannot be cancelled, so the screen stays blocked until mProcessUpdateInfo
        // dismisses it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(mContext.getString(R.string.connecting));
        progressDialog.show();
        ProcessGetToken proToken = new ProcessGetToken(mContext);
        proToken.callUpdateInfo(
                UserSetting.getInstance().getInfoPersonnelTempData().address_sna2,
                UserSetting.getInstance().getInfoPersonnelTempData().address_sna3,
                UserSetting.getInstance().getInfoPersonnelTempData().address_sna4,
                UserSetting.getInstance().getInfoPersonnelTempData().address_sna5,
                UserSetting.getInstance().getInfoPersonnelTempData().locality,
                UserSetting.getInstance().getInfoPersonnelTempData().postalCode,
                UserSetting.getInstance().getInfoPersonnelTempData().countryIsoCode,
                UserSetting.getInstance().getInfoPersonnelTempData().mascadiaState,
                mProcessUpdateInfo);
    }

    private Handler mProcessUpdateInfo = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String alertMsgContent = "";
            // msg.obj is dereferenced here for every code, so the service must always deliver a
            // body.
            Log.i("mProcessUpdateInfo", "result: " + msg.obj.toString());
            // Only failure replies are parsed; a 200 body is only logged.
            if (msg.what != 200) {
                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                SAXParser saxP;
                try {
                    saxP = saxPF.newSAXParser();
                    XMLReader xmlR;
                    xmlR = saxP.getXMLReader();
                    // Never resolve external entities from the server response
                    xmlR.setEntityResolver(new EntityResolver() {
                        @Override
                        public InputSource resolveEntity(String publicId, String systemId) {
                            return new InputSource(new StringReader(""));
                        }
                    });
                    ErrorXMLHandler myXMLHandler = new ErrorXMLHandler();
                    xmlR.setContentHandler(myXMLHandler);
                    // The body is cast to String and re-encoded as UTF-8 bytes so the SAX parser
                    // gets a byte stream.
                    InputStream input = new ByteArrayInputStream(((String) msg.obj).getBytes("UTF-8"));
                    xmlR.parse(new InputSource(input));

                    // The parser stores errorCode and message in static fields of ErrorXMLHandler,
                    // which are read back here once parsing ends.
                    if (ErrorXMLHandler.errorCode != null) {
                        Log.i("LaPosteApp", "ErrorXMLHandler update<accessToken>: " + ErrorXMLHandler.errorCode);
                        alertMsgContent = ErrorXMLHandler.message;
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // 200 is success, 400 always gives the connection failure text, and any other code
            // picks its text from the parse. For example, a 500 whose XML yields a message shows
            // error_change_info, not the server message itself, while a 500 with no parsable
            // message shows msg_connection_fail.
            switch (msg.what) {
                case 200:
                    String result = (String) msg.obj;
                    // The temp data is promoted before navigating to panel 7 and opening the
                    // popin.
                    updateUserInfo();
                    backToConnected();
                    startPopinInfoPersonnelConfirm();
                    Log.i("LaPosteApp", "mProcessUpdateInfo: " + result);
                    break;
                case 400:
                    GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error),
                            getString(R.string.msg_connection_fail));
                    break;
                default:
                    if (!alertMsgContent.equals("")) {
                        GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error),
                                getString(R.string.error_change_info));
                    } else {
                        GeneralUtils.showAlertDialog(mContext, getString(R.string.title_error),
                                getString(R.string.msg_connection_fail));
                    }
                    break;
            }
        }
    };
}
