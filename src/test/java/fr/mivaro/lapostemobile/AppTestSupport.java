package fr.mivaro.lapostemobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.gui.SplashActivity;
import replacement.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a user starts it: the replacement server, the splash, then the main screen. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the app from its launcher and answers the main screen it opens. */
    public static MainActivityTablet startApp() throws Exception {
        Intent main = nextStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        if (main == null || !MainActivityTablet.class.getName().equals(main.getComponent().getClassName())) {
            throw new AssertionError("the splash did not open the main screen: " + main);
        }
        MainActivityTablet activity = Robolectric.buildActivity(MainActivityTablet.class, main).setup().get();
        idle();
        return activity;
    }

    /** Idles the main looper, waiting for background work, until the activity starts another one. */
    public static Intent nextStartedActivity(Activity activity) throws Exception {
        ReplacementServer.start();
        for (int i = 0; i < 150; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        return null;
    }

    /** Lets background tasks and the requests they make to the replacement server finish. */
    public static void idle() throws Exception {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Texts of the shown TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first shown WebView under a view. */
    public static WebView webView(View view) {
        if (view instanceof WebView && view.getVisibility() == View.VISIBLE) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Robolectric's WebView runs no page: a link's URL is handed to the web client as the WebView would. */
    public static void openLink(WebView webView, String url) throws Exception {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        idle();
    }
}
