/*
 * Each call to createAdapter wraps the given delegate visitor in a new
 * TryCatchReportCrashClassAdapter. It passes that adapter the internal name of WebViewClient, the
 * fixed list of callback signatures and the ClassUtil received at construction. Signatures are
 * written as return type, method name and dotted parameter types. Apart from the ClassUtil, the
 * factory holds only constants.
 */
package com.appdynamics.android.bci;

import com.appdynamics.android.bci.adapters.TryCatchReportCrashClassAdapter;
import com.appdynamics.repackaged.asm.ClassVisitor;

/**
 * Makes adapters that report crashes thrown from the callbacks of application subclasses of
 * android.webkit.WebViewClient.
 */
public class WebViewClientAdapterFactory implements IAdapterFactory {
    /**
     * Internal name with slashes, the form ASM uses, while the CALLBACKS entries use dotted Java
     * type names.
     */
    private static final String WEB_VIEW_CLIENT = "android/webkit/WebViewClient";
    /**
     * The callbacks WebView makes into its client (Android API 15).
     */
    private static final String[] CALLBACKS = new String[] {
        "boolean shouldOverrideUrlLoading(android.webkit.WebView, String)",
        "void onPageStarted(android.webkit.WebView, String, android.graphics.Bitmap)",
        "void onPageFinished(android.webkit.WebView, String)",
        "void onLoadResource(android.webkit.WebView, String)",
        "android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView, String)",
        "void onReceivedError(android.webkit.WebView, int, String, String)",
        "void onFormResubmission(android.webkit.WebView, android.os.Message, android.os.Message)",
        "void doUpdateVisitedHistory(android.webkit.WebView, String, boolean)",
        "void onReceivedSslError(android.webkit.WebView, android.webkit.SslErrorHandler, android.net.http.SslError)",
        "void onReceivedHttpAuthRequest(android.webkit.WebView, android.webkit.HttpAuthHandler, String, String)",
        "boolean shouldOverrideKeyEvent(android.webkit.WebView, android.view.KeyEvent)",
        "void onUnhandledKeyEvent(android.webkit.WebView, android.view.KeyEvent)",
        "void onScaleChanged(android.webkit.WebView, float, float)",
        "void onReceivedLoginRequest(android.webkit.WebView, String, String, String)"
    };

    /**
     * Handed unchanged to every adapter this factory makes.
     */
    private final ClassUtil classUtil;

    public WebViewClientAdapterFactory(ClassUtil classUtil) {
        this.classUtil = classUtil;
    }

    @Override
    public ClassVisitor createAdapter(ClassVisitor delegate) {
        // A fresh adapter per delegate; each receives the same CALLBACKS array instance.
        return new TryCatchReportCrashClassAdapter(delegate, classUtil, WEB_VIEW_CLIENT, CALLBACKS);
    }
}
