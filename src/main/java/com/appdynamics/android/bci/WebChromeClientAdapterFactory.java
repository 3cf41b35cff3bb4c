/*
 * Each call to createAdapter wraps the given delegate visitor in a new
 * TryCatchReportCrashClassAdapter. It passes that adapter the internal name of WebChromeClient,
 * the fixed list of callback signatures and the ClassUtil received at construction. Signatures are
 * written as return type, method name and dotted parameter types, with $ separating a nested class
 * from its outer class. Overloads such as the two onShowCustomView and the two onConsoleMessage
 * forms are distinct entries because their parameter lists differ. Apart from the ClassUtil, the
 * factory holds only constants.
 */
package com.appdynamics.android.bci;

import com.appdynamics.android.bci.adapters.TryCatchReportCrashClassAdapter;
import com.appdynamics.repackaged.asm.ClassVisitor;

/**
 * Makes adapters that report crashes thrown from the callbacks of application subclasses of
 * android.webkit.WebChromeClient.
 */
public class WebChromeClientAdapterFactory implements IAdapterFactory {
    /**
     * Internal name with slashes, the form ASM uses for owners and supertypes, unlike the dotted
     * type names in CALLBACKS.
     */
    private static final String WEB_CHROME_CLIENT = "android/webkit/WebChromeClient";
    /**
     * The callbacks WebView makes into its chrome client (Android API 15).
     */
    private static final String[] CALLBACKS = new String[] {
        "void onProgressChanged(android.webkit.WebView, int)",
        "void onReceivedTitle(android.webkit.WebView, String)",
        "void onReceivedIcon(android.webkit.WebView, android.graphics.Bitmap)",
        "void onReceivedTouchIconUrl(android.webkit.WebView, String, boolean)",
        "void onShowCustomView(android.view.View, android.webkit.WebChromeClient$CustomViewCallback)",
        "void onShowCustomView(android.view.View, int, android.webkit.WebChromeClient$CustomViewCallback)",
        "void onHideCustomView()",
        "boolean onCreateWindow(android.webkit.WebView, boolean, boolean, android.os.Message)",
        "void onRequestFocus(android.webkit.WebView)",
        "void onCloseWindow(android.webkit.WebView)",
        "boolean onJsAlert(android.webkit.WebView, String, String, android.webkit.JsResult)",
        "boolean onJsConfirm(android.webkit.WebView, String, String, android.webkit.JsResult)",
        "boolean onJsPrompt(android.webkit.WebView, String, String, String, android.webkit.JsPromptResult)",
        "boolean onJsBeforeUnload(android.webkit.WebView, String, String, android.webkit.JsResult)",
        "boolean onJsTimeout()",
        "void onExceededDatabaseQuota(String, String, long, long, long, android.webkit.WebStorage$QuotaUpdater)",
        "void onReachedMaxAppCacheSize(long, long, android.webkit.WebStorage$QuotaUpdater)",
        "void onGeolocationPermissionsShowPrompt(String, android.webkit.GeolocationPermissions$Callback)",
        "void onGeolocationPermissionsHidePrompt()",
        "void onConsoleMessage(String, int, String)",
        "boolean onConsoleMessage(android.webkit.ConsoleMessage)",
        "android.graphics.Bitmap getDefaultVideoPoster()",
        "android.view.View getVideoLoadingProgressView()",
        "void getVisitedHistory(android.webkit.ValueCallback)"
    };

    /**
     * Passed unchanged to every adapter this factory makes.
     */
    private final ClassUtil classUtil;

    public WebChromeClientAdapterFactory(ClassUtil classUtil) {
        this.classUtil = classUtil;
    }

    @Override
    public ClassVisitor createAdapter(ClassVisitor delegate) {
        // A new adapter is made per call because each one wraps its own delegate; every adapter
        // receives the same CALLBACKS array instance.
        return new TryCatchReportCrashClassAdapter(delegate, classUtil, WEB_CHROME_CLIENT, CALLBACKS);
    }
}
