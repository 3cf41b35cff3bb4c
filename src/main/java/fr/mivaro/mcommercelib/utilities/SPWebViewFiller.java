package fr.mivaro.mcommercelib.utilities;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Fills fields of the page shown in a WebView, e.g. the card fields of the payment form with a
 * scanned card.
 */
public class SPWebViewFiller {

    private final WebView webView;

    public SPWebViewFiller(WebView webView) {
        this.webView = webView;
    }

    /**
     * Sets the value of the element with this id. Nothing happens when the page has no such
     * element.
     */
    public void fillFieldById(String id, String value) {
        run("var f = document.getElementById(" + JSONObject.quote(id) + ");"
                + " if (f) { f.value = " + JSONObject.quote(value) + "; }");
    }

    /**
     * Sets the value of every element with this name.
     */
    public void fillFieldByName(String name, String value) {
        run("var l = document.getElementsByName(" + JSONObject.quote(name) + ");"
                + " for (var i = 0; i < l.length; i++) { l[i].value = " + JSONObject.quote(value) + "; }");
    }

    private void run(String script) {
        webView.evaluateJavascript(script, null);
    }
}
