/*
 * Drives the shop's screens in Robolectric tests as a user would: it finds views by their visible
 * text, class or content description, then clicks them or types into them. freshProcess and
 * robolectricSpinners bracket each test. The first restarts the replacement server and resets
 * static state; the second clears the system property the first sets. Lookups walk the view or
 * fragment tree depth-first and return the first match, or null. tap, logIn, open and
 * payOnThePaymentPage idle the main looper after acting, so callers see the result.
 */
package fr.mivaro.mcommercelib;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.hybris.mobile.lib.b2c.service.CommerceStore;

import org.apache.commons.io.IOUtils;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.gui.fragment.ConnexionLoginFragment;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.mcommercelib.data.source.hybris.HybrisCartDataSource;
import fr.mivaro.mcommercelib.data.source.local.TempAddressDataSource;
import replacement.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/** What a user does on the shop's screens: tap a text, type in a field, open the screen an activity started. */
final class ShopTestSupport {

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated from
     * outside.
     */
    private ShopTestSupport() {
    }

    /** A new process: the servers and the commerce backend restarted, the app's statics as at launch. */
    static void freshProcess() throws Exception {
        // Restarted, not just started, so each test gets a newly started server.
        ReplacementServer.stop();
        ReplacementServer.start();
        CommerceStore.reset();
        TempAddressDataSource.reset();
        // The cart data source's category id and name are static, so they are emptied here;
        // otherwise a category chosen in one test would carry into the next.
        HybrisCartDataSource.setCategoryId("");
        HybrisCartDataSource.setCategoryName("");
        // Logged-out state: both the flag that logIn polls and the stored user info are cleared.
        UserSetting.loginInApp = false;
        UserSetting.getInstance().setUserInfo(null);
        // Robolectric's spinner reports a selection even in an empty list (an out-of-stock row); a device's does not.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Called after each test to undo the property set in freshProcess.
     */
    static void robolectricSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Logs in on the app's login screen, shown in the quick menu. */
    static void logIn(MainActivityTablet main, String email, String password) throws Exception {
        // The login fragment is looked up among all the activity's fragments, nested ones
        // included. If it is not shown, fragment() returns null and getView throws a
        // NullPointerException.
        View login = fragment(main, ConnexionLoginFragment.class).getView();
        type(login.findViewById(fr.mivaro.lapostemobile.R.id.edt_email), email);
        type(login.findViewById(fr.mivaro.lapostemobile.R.id.edt_password), password);
        tap(login, "Se connecter");
        // Login finishes asynchronously. The looper is idled up to 50 times, stopping as soon as
        // UserSetting.loginInApp turns true; if it never does, the method returns anyway and the
        // caller's assertions decide.
        for (int i = 0; i < 50 && !UserSetting.loginInApp; i++) {
            AppTestSupport.idle();
        }
        // One more idle after the flag flips lets what the login queued after setting it run
        // before returning.
        AppTestSupport.idle();
    }

    /** The count on the app's cart button. */
    static String badge(MainActivityTablet main) {
        TextView badge = main.findViewById(fr.mivaro.lapostemobile.R.id.txt_count_cart_items);
        // A hidden badge reads as an empty string, not its leftover text, so a hidden count and no
        // count compare the same.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    static View dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
        // Returns the dialog window's whole view tree, so the dialog's texts and buttons can be
        // found from it; the fragment must be added, or fragment() returns null.
        return fragment(activity, type).getDialog().getWindow().getDecorView();
    }

    /**
     * Robolectric's WebView runs no page: the payment page's steps go to its client as the WebView
     * would give them. The choices form loads; the app's script posts it with the card's image
     * button (the script's hidden fields); the bank's page answers, and the address it forwards to
     * (its refresh) is offered to the client.
     */
    static void payOnThePaymentPage(WebView web) throws Exception {
        // The app set this client on the WebView; its callbacks are called directly below, in the
        // order a real page load would give them.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The payment form was loaded as data, so its HTML comes from the last loadData call, not
        // from a URL.
        String form = shadowOf(web).getLastLoadData().data;
        // The form's own load is reported as about:blank, the address a data load has.
        client.onPageStarted(web, "about:blank", null);
        client.onPageFinished(web, "about:blank");
        // The app's script reaches the WebView as the last loaded URL; each match of this pattern
        // gives a name and a value the script assigns to X or Y.
        Matcher script = Pattern.compile("[XY]\\.name = '([^']+)';[XY]\\.value ='([^']+)'").matcher(shadowOf(web).getLastLoadedUrl());
        StringBuilder body = new StringBuilder();
        // Matches each hidden input's name and value; an empty value is kept as an empty field.
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(form);
        while (hidden.find()) {
            // Every pair ends with '&', so the body ends with one too: fields a=1 and b=x y give
            // a=1&b=x+y&.
            body.append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8")).append('&');
        }
        // The script's pairs follow the hidden fields and are appended as matched, without
        // encoding.
        while (script.find()) {
            body.append(script.group(1)).append('=').append(script.group(2)).append('&');
        }
        // The first action attribute in the form is the address posted to.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
        action.find();
        client.onPageStarted(web, action.group(1), null);
        HttpURLConnection post = (HttpURLConnection) new URL(action.group(1)).openConnection();
        // With doOutput set, HttpURLConnection sends the request as a POST once the body is
        // written.
        post.setDoOutput(true);
        post.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the response completes the request. The pattern takes the text after url= up to
        // the next double quote, which is the address the bank's page forwards to.
        Matcher next = Pattern.compile("url=([^\"]+)\"").matcher(IOUtils.toString(post.getInputStream(), StandardCharsets.UTF_8));
        // The post's page is reported finished only after its response has been read.
        client.onPageFinished(web, action.group(1));
        next.find();
        // The forwarded address is first offered to the client. Only if the client does not take
        // it over is it reported as a page start, as the WebView would then load it.
        if (!client.shouldOverrideUrlLoading(web, next.group(1))) {
            client.onPageStarted(web, next.group(1), null);
        }
        // Three idle rounds let tasks posted while an earlier round ran also complete.
        for (int i = 0; i < 3; i++) {
            AppTestSupport.idle();
        }
    }

    @SuppressWarnings("unchecked")
    static FragmentActivity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        FragmentActivity next = Robolectric.buildActivity((Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        AppTestSupport.idle();
        return next;
    }

    /** The shown fragment of that class, looked for in the activity's fragments and theirs. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Depth-first: when a fragment is not a match, its child fragments are searched before
            // its next sibling. A fragment of the right class that is not added does not count,
            // but its children are still searched.
            T found = type.isInstance(f) && f.isAdded() ? (T) f : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void type(View field, String text) {
        // A field that is not itself an EditText is searched for its first EditText descendant.
        // setText puts the whole text in at once.
        EditText edit = field instanceof EditText ? (EditText) field : find(field, EditText.class);
        edit.setText(text);
    }

    static void tap(View root, String text) throws Exception {
        // Only a visible TextView whose text equals the given one exactly is found.
        View view = find(root, text);
        if (view == null) {
            // The failure lists the visible texts under root, to show what could have been tapped.
            throw new AssertionError("no " + text + " in " + AppTestSupport.visibleTexts(root));
        }
        // A matching text view may sit inside a clickable row or button, so the walk goes up to
        // the first ancestor that is clickable or has a click listener.
        while (!view.isClickable() && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling after the click lets what the click posted run before the caller checks.
        AppTestSupport.idle();
    }

    /** The list row holding the text, scrolling the lists under the root to it if needed. */
    static View row(View root, String text) {
        View view = find(root, text);
        // Only the first RecyclerView under root, found depth-first, is scrolled.
        RecyclerView list = find(root, RecyclerView.class);
        // Positions are tried from 0 upward until the text is found or the adapter's count is
        // reached; each scroll is idled so the new rows are laid out before the search.
        for (int i = 0; view == null && list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            view = find(root, text);
        }
        // Climbs from the text view to the child the RecyclerView holds directly, which is the
        // whole row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree: neither it nor its children can
        // match, so a text inside a gone or invisible layout is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match on the full text: a view showing "Total 2" is not found by "Total".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View findByDescription(View view, String description) {
        // Unlike the text search, visibility is not checked. A missing description counts as an
        // empty one, so an empty description matches the first view that has none.
        if (description.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByDescription(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        // The root itself counts, and visibility is not checked, so a hidden view of the type can
        // be returned.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
