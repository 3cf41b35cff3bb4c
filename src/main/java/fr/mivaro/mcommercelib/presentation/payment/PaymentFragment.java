/*
 * Hosts the checkout payment page in a WebView and acts as the View side of the payment contract.
 * The presenter must be set before onCreateView. onCreateView binds the views, configures the
 * WebView with JavaScript enabled, and calls presenter.start() to load the HTML form. From then
 * on, the WebViewClient forwards page start, page finish and URL-loading events to the presenter,
 * which decides where to navigate. On request, the fragment injects a script that adds hidden
 * fields named after the card type and submits the form; a delayed handler message later makes the
 * page visible again. Card data returned from the scanner activity is written into the form, and a
 * stored JavaScript method is then run.
 */
package fr.mivaro.mcommercelib.presentation.payment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.utilities.KeySoftHelper;
import fr.mivaro.mcommercelib.utilities.PreferenceUtils;
import fr.mivaro.mcommercelib.utilities.SPWebViewFiller;

import scanpay.it.CreditCard;

/**
 * Payment screen
 */
public class PaymentFragment extends BaseFragment implements PaymentContract.View, KeySoftHelper.OnKeyboardShowListener {

    private static final String TAG = "PaymentFragment";

    /**
     * Delay in milliseconds before the INJECT_JS message fires after the form is submitted: 5000
     * ms, that is, five seconds.
     */
    public static final int DELAY_MILLIS = 5000;

    /**
     * Message code sent to mHandler, and the only case its callback handles.
     */
    private static final int INJECT_JS = 1;

    /**
     * Tag name the injected script looks up; only the first element with that tag is used.
     */
    public static final String FORM_ELEMENT = "form";

    /**
     * Must be set through setPresenter before onCreateView, because both the view setup and the
     * web client dereference it.
     */
    private PaymentContract.Presenter presenter;

    @BindView(R.id.layout_root)
    ViewGroup layoutRoot;

    @BindView(R.id.payment_webView)
    WebView webView;

    @BindView(R.id.btn_scanpay)
    Button btnScanpay;

    /**
     * Kept so that onDestroy can unregister the same listener that initVirtualKeyboard registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    public static PaymentFragment newInstance() {
        return new PaymentFragment();
    }

    /**
     * On phones the page is hidden (alpha 0) at every page start. It is shown again by
     * setLoadingIndicator(false) or by the INJECT_JS message. Tablets keep the page visible.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!MCMManager.getInstance().isDeviceTablet()) {
                webView.setAlpha(0);
            }
            presenter.onPageStarted(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            presenter.onPageFinished(url);
            // Every finished page hides and disables the scan button.
            disableScanPayButton();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default WebViewClient answer is passed to the presenter, which forces true for
            // the success URL. Returning true stops the WebView from loading that URL itself.
            return presenter.shouldOverrideUrlLoading(url, super.shouldOverrideUrlLoading(view, url), getContext());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The handler goes to a dialog whose two buttons both cancel, so the page with the
            // certificate error is never loaded.
            showSSLHanderErrorAlert(handler);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mc_fragment_payment, container, false);

        ButterKnife.bind(this, view);

        initViews(view);

        // start() runs after binding, because it immediately loads the form into webView.
        presenter.start();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any pending INJECT_JS message so its callback cannot touch the WebView after the
        // fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        KeySoftHelper.unregisterObserver(layoutRoot, onGlobalLayoutListener);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews(View view) {
        // Tablets use an in-layout header bar with their own back and close buttons; phones set up
        // the action bar instead.
        if (MCMManager.getInstance().isDeviceTablet()) {

            View headerView = view.findViewById(R.id.cart_bar);
            headerView.setVisibility(View.VISIBLE);

            TextView textView = (TextView) view.findViewById(R.id.header_title);
            textView.setText(getString(R.string.mc_payment_title));

            ImageView btnBack = (ImageView) view.findViewById(R.id.btn_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.goBack();
                }
            });

            ImageView btnClose = (ImageView) view.findViewById(R.id.btn_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tablet close button goes home through the presenter and does not pass
                    // through close(), so closeCart is not called here.
                    presenter.goHome();
                }
            });

        } else {
            initActionBarWithTitleAndCloseAndBackButton(getString(R.string.mc_payment_title));
        }

        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient());

        // JavaScript is required for the form injection in escapeCardPaymentForm and for
        // runJavaScript.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setSupportZoom(true);

        // Must run after binding, because it uses layoutRoot and btnScanpay.
        initVirtualKeyboard();
    }

    private void disableScanPayButton() {
        btnScanpay.setVisibility(View.GONE);
        btnScanpay.setEnabled(false);
    }

    @Override
    public void setPresenter(PaymentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Ending the loading also makes the WebView visible again, undoing the alpha 0 that
        // onPageStarted sets on phones.
        if (!active) {
            webView.setAlpha(1);
        }

        setLoading(active);
    }

    @Override
    public boolean isActive() {
        // Active means the fragment is attached, so presenter callbacks that arrive after removal
        // skip the view.
        return isAdded();
    }

    @Override
    public void populatePaymentForm(String paymentForm) {
        // With a null encoding, the WebView does not treat the HTML string as base64.
        webView.loadData(paymentForm, "text/html", null);
    }

    /**
     * The Handler is bound to the Looper of the thread that constructs the fragment. When
     * INJECT_JS fires, it ends the loading and forces the page visible even if no later
     * page-finish event did so. Returning false only lets Handler fall through to its default
     * handleMessage.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case INJECT_JS:
                    setLoadingIndicator(false);
                    webView.setAlpha(1);
                    break;
            }
            return false;
        }
    });

    @Override
    public void escapeCardPaymentForm(String idCard) {
        // idCard must not be null, because toUpperCase is called on it. For "visa", the script
        // adds hidden inputs VISA.x and VISA.y to the first form and submits it.
        Log.d(TAG, "escape Card Payment Form");
        // Adds hidden X/Y fields for the card type to the first form, then submits it
        String paymentFormSejourUrl = "javascript:(function(){" +
                "var f=document.getElementsByTagName('" + FORM_ELEMENT + "')[0];" +
                "var X = document.createElement('input');" +
                "X.type = 'HIDDEN';" +
                "X.name = '" + idCard.toUpperCase() + ".x';" +
                "X.value ='20';" +
                "var Y = document.createElement('input');" +
                "Y.type = 'HIDDEN';" +
                "Y.name = '" + idCard.toUpperCase() + ".y';" +
                "Y.value ='29';" +
                "f.appendChild(X);" +
                "f.appendChild(Y);" +
                "f.submit();" +
                "})();";
        // Loading a javascript: URL runs the script inside the current page instead of navigating
        // away.
        webView.loadUrl(paymentFormSejourUrl);
        // Even if page events never end the loading, the page becomes visible again five seconds
        // after the submit.
        mHandler.sendEmptyMessageDelayed(INJECT_JS, DELAY_MILLIS);
    }

    /**
     * Init views related to virtual keyboard
     */
    private void initVirtualKeyboard() {
        //disable by default
        btnScanpay.setVisibility(View.GONE);
        btnScanpay.setEnabled(false);

        // The helper returns the listener it registered, which is stored so onDestroy can
        // unregister it.
        onGlobalLayoutListener = KeySoftHelper.registerObserver(layoutRoot, this);
    }

    @Override
    public void onKeyboardShown() {
        // Both branches hide and disable the scan button, so the button stays hidden whatever page
        // is open when the keyboard appears.
        String urlPage = webView.getUrl();
        if (urlPage != null && urlPage.contains("https://rcet-payment.sips-atos.com/cgis-payment/prod/callpayment")) {

            btnScanpay.setVisibility(View.GONE);
            btnScanpay.setEnabled(false);

        } else {
            btnScanpay.setVisibility(View.GONE);
            btnScanpay.setEnabled(false);
        }
    }

    @OnClick(R.id.btn_scanpay)
    public void backScanPay() {
        // The presenter passes 3 to the navigator, the same value that onActivityResult checks as
        // the request code.
        presenter.openScanPay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 3 with result code 1 or 3 is handled, and data must then carry a
        // CreditCard under "creditcard".
        if (requestCode == 3 && (resultCode == 1 || resultCode == 3)) {
            CreditCard card = data.getParcelableExtra("creditcard");
            SPWebViewFiller filler = new SPWebViewFiller(webView);
            // Card number and CVV are filled by element id, month and year by field name; an empty
            // month or year is skipped, so the form keeps its current value.
            filler.fillFieldById("CARD_NUMBER", card.number);
            if (!TextUtils.isEmpty(card.month)) {
                filler.fillFieldByName("CARD_VAL_MONTH", card.month);
            }
            if (!TextUtils.isEmpty(card.year)) {
                filler.fillFieldByName("CARD_VAL_YEAR", card.year);
            }
            filler.fillFieldById("CVV_KEY", card.cvv);

            // The name of the JavaScript method to run after filling is read from preferences,
            // with an empty string as the default.
            String jsMethod = PreferenceUtils.getString(getActivity(), "CURRENT_SCANPAY_JS_METHOD", "");
            runJavaScript(jsMethod);

        }
    }

    /**
     * Run a JS script into webview
     *
     * @param methodName JS callback method name
     */
    public void runJavaScript(final String methodName) {
        // Does nothing when webView is null, for example after the views have been unbound.
        if (webView != null) {
            final String method = methodName;
            // evaluateJavascript exists from KitKat (API 19); older versions fall back to loading
            // a javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript: " + method, null);
            } else {
                webView.loadUrl("javascript: " + method);
            }
        }
    }

    @Override
    protected void close() {
        // After BaseFragment's own close, the presenter leaves checkout through the navigator.
        super.close();
        presenter.closeCart();
    }

    private void showSSLHanderErrorAlert(@NonNull final SslErrorHandler handler) {

        // The dialog is built on the host activity; both buttons cancel the load, so either choice
        // only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.notification_error_ssl_cert_invalid_title);
        builder.setMessage(R.string.notification_error_ssl_cert_invalid_msg);

        builder.setPositiveButton(getString(R.string.mc_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An invalid certificate is never accepted
                handler.cancel();
            }
        });

        builder.setNegativeButton(getString(R.string.mc_annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

}
