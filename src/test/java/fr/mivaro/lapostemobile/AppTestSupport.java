package fr.mivaro.lapostemobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.gui.SplashActivity;
import fr.mivaro.lapostemobile.notification.GCMConfig;
import fr.mivaro.lapostemobile.notification.GCMIntentService;
import replacement.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a user starts it: the replacement server, the splash, then the main screen. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the app from its launcher and answers the main screen it opens. */
    public static MainActivityTablet startApp() throws Exception {
        ReplacementServer.start();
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

    /** Taps the view showing the text (its nearest clickable parent), as a user's finger would. */
    public static void tap(View root, String text) throws Exception {
        View view = viewWithText(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap shows \"" + text + "\" in " + visibleTexts(root));
        }
        view.performClick();
        idle();
    }

    private static View viewWithText(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the app from a launch intent on the splash (a notification's, a deep link's) and answers the main screen's controller. */
    public static ActivityController<MainActivityTablet> launch(Intent launch) throws Exception {
        Intent main = nextStartedActivity(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        ActivityController<MainActivityTablet> controller = Robolectric.buildActivity(MainActivityTablet.class, main).setup();
        idle();
        return controller;
    }

    /**
     * Drops a lazy singleton of the app (a static field): here one JVM runs many app starts, and such a
     * singleton would keep the context (and so the preferences) of the first one.
     */
    public static void forgetSingleton(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** The href of the link showing the text on a module page, as the app extracted it (page: "app_5/views/x.html"). */
    public static String pageLink(android.content.Context context, String page, String text) throws Exception {
        String html = new String(java.nio.file.Files.readAllBytes(new java.io.File(context.getFilesDir(), page).toPath()),
                java.nio.charset.StandardCharsets.UTF_8);
        java.util.regex.Matcher href = java.util.regex.Pattern.compile("href=\"([^\"]+)\">" + java.util.regex.Pattern.quote(text) + "<").matcher(html);
        if (!href.find()) {
            throw new AssertionError("no link \"" + text + "\" on " + page);
        }
        return href.group(1);
    }

    /*
     * Host setup, as a device has it: Retrofit hands its answers to the main thread only when it finds itself on
     * Android (a "Dalvik" VM), which it checks once, when its Platform class is set up; on the JVM it calls back on
     * its network thread, where the app's callbacks can't build dialogs or views.
     */
    static {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestSupport.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** A push message as Google's service hands it to the app: to the app's receiver, then to the service it starts. */
    public static void receivePush(String message) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra(GCMConfig.MESSAGE_KEY, message));
        idle();
        Robolectric.buildIntentService(GCMIntentService.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).handleIntent();
        idle();
    }

    /** Taps a link, found by its text, of the module page the WebView shows. */
    public static void tapLink(WebView webView, String text) throws Exception {
        String page = shadowOf(webView).getLastLoadedUrl().replaceFirst("#.*", "");
        String files = "file://" + webView.getContext().getFilesDir() + "/";
        openLink(webView, page + pageLink(webView.getContext(), page.substring(files.length()).replaceFirst("\\?.*", ""), text));
    }
}
