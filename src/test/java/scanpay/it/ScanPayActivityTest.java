package scanpay.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import replacement.ReplacementServer;
import unnamed.GuideView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanPayActivityTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void manualEntry() {
        Activity v = Robolectric.buildActivity(ValidationActivity.class, new Intent()).setup().get();
        GuideView guide = find(v.getWindow().getDecorView(), GuideView.class);
        type(guide.getNumberField(), "4111111111111111");
        System.out.println("number=[" + guide.getNumberField().getText() + "] expiry vis=" + guide.getMonthField().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("numfocus=" + guide.getNumberField().hasFocus() + " isFocused " + guide.getNumberField().isFocused()+ " expfocused " + guide.getMonthField().isFocused() + " exp.rf=" + guide.getMonthField().requestFocus());
        System.out.println("after idle expiry vis=" + guide.getMonthField().getVisibility() + " focus=" + v.getCurrentFocus());
    }

    static void type(EditText field, String text) {
        field.requestFocus();
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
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
