/*
 * Runs the scanning activity end to end under Robolectric. Each test starts it with an intent of
 * options and brings up its preview surface so the camera opens. It then feeds synthetic card
 * frames, presses back, waits for the timeout or uses manual entry. When the scanner starts the
 * card form for a result, the test builds that ValidationActivity from the same intent, fills it
 * and hands its result back with receiveResult. It then reads the scanner's own result code and
 * card. startScanner sets the camera field, and later steps of the same test read it.
 */
package scanpay.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

import replacement.ReplacementServer;
import scanpay.it.manager.CameraManager;
import unnamed.CameraUnavailableException;
import unnamed.CardScanView;
import unnamed.GuideView;
import unnamed.LocalizedStrings;
import unnamed.TokenSession;

/** The scanner started by Intent, on Robolectric's camera, with the licence stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanPayActivityTest {

    /**
     * The camera opened by the scanner's surface callback; startScanner sets it, and showCard and
     * backCancels use it.
     */
    private Camera camera;

    @Before
    public void setUp() throws Exception {
        // The replacement server answers the token requests the scanner makes.
        ReplacementServer.start();
        // Each HttpRequest runs at once; its answer still reaches the UI thread through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers a single back-facing camera at index 0, so the scanner has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @Test
    public void scannedCardEndsOnTheRefusedToken() throws Exception {
        ScanPayActivity scanner = startScanner(options());
        showCard(scanner);

        // The token app-token from options() is refused, so the scan ends in this dialog rather
        // than in the card form.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(LocalizedStrings.getInstance().translate("Wrong Token"), shadowOf(dialog).getMessage());
        Vibrator vibrator = (Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE);
        // The refusal also vibrates for 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        // Confirming the dialog finishes the scanner with RESULT_CANCELED; idling first runs the
        // work the click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    @Test
    public void manualEntryIsConfirmedAndReturned() {
        ScanPayActivity scanner = startScanner(options());
        // The scanner asks for the form through startActivityForResult; the test builds the form
        // itself from the request's intent.
        find(scanner, CardScanView.class).manualEntryButton.performClick();
        IntentForResult request = shadowOf(scanner).getNextStartedActivityForResult();
        ValidationActivity form = Robolectric.buildActivity(ValidationActivity.class, request.intent).setup().get();
        GuideView guide = find(form, GuideView.class);
        String year = String.format("%02d", (Calendar.getInstance().get(Calendar.YEAR) + 1) % 100);

        type(guide.getNumberField(), "5555555555554444");
        // One second of looper time runs before the expiry is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Month and year are typed as one run, 12 then the year; the form inserts the slash, and
        // focus moves on to the code field read on the next line.
        type(guide.getMonthField(), "12" + year);
        type((EditText) guide.findFocus(), "123");
        find(form, Button.class).performClick();
        // Hands the form's result back to the scanner's result handling, as the system would, for
        // the request's intent.
        shadowOf(scanner).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        // Manual entry has its own result code, and the card comes back with the typed values.
        assertEquals(ScanPay.RESULT_MANUAL_ENTRY, shadowOf(scanner).getResultCode());
        CreditCard card = shadowOf(scanner).getResultIntent().getParcelableExtra(ScanPay.EXTRA_CREDIT_CARD);
        assertEquals(Arrays.asList("5555555555554444", CardType.MASTERCARD, "12", year, "123"),
                Arrays.asList(card.number, card.type, card.month, card.year, card.cvv));
    }

    @Test
    public void backCancels() {
        ScanPayActivity scanner = startScanner(options());
        scanner.onBackPressed();
        assertTrue(scanner.isFinishing());
        assertEquals(ScanPay.RESULT_SCAN_CANCEL, shadowOf(scanner).getResultCode());
        // Back also releases the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void unreachableTokenServiceLetsTheScannedCardThrough() throws Exception {
        // Port 1 on the loopback address refuses connections, so the token request fails instead
        // of getting an answer.
        System.setProperty(TokenSession.URL_PROPERTY, "http://127.0.0.1:1/scanpay/token");
        try {
            ScanPayActivity scanner = startScanner(options());
            showCard(scanner);
            IntentForResult request = shadowOf(scanner).getNextStartedActivityForResult();
            CreditCard scanned = request.intent.getParcelableExtra(ScanPay.EXTRA_CREDIT_CARD);
            // With the token service unreachable, the scanned card still reaches the form, and the
            // frames are read as a valid number.
            assertTrue(scanned.hasValidNumbers());

            ValidationActivity form = Robolectric.buildActivity(ValidationActivity.class, request.intent).setup().get();
            GuideView guide = find(form, GuideView.class);
            // The form shows the scanned number with two spaces between groups, where
            // formatCardNumber uses one.
            assertEquals(scanned.formatCardNumber().replace(" ", "  "), guide.getNumberField().getText().toString());
            assertEquals(scanned.month + "/" + scanned.year, guide.getMonthField().getText().toString());
            // Four digits for American Express, otherwise the last three of 1234: substring(1)
            // gives 234.
            type((EditText) guide.findFocus(), "1234".substring(scanned.type == CardType.AMERICAN_EXPRESS ? 0 : 1));
            find(form, Button.class).performClick();
            shadowOf(scanner).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

            // A scanned card returns RESULT_SCAN_SUCCESS, where manual entry returns
            // RESULT_MANUAL_ENTRY.
            assertEquals(ScanPay.RESULT_SCAN_SUCCESS, shadowOf(scanner).getResultCode());
            CreditCard returned = shadowOf(scanner).getResultIntent().getParcelableExtra(ScanPay.EXTRA_CREDIT_CARD);
            assertEquals(scanned.number, returned.number);
        } finally {
            // Cleared in finally, so the other tests reach the replacement server even when this
            // one fails.
            System.clearProperty(TokenSession.URL_PROPERTY);
        }
    }

    @Test
    public void withoutConfirmationManualEntryReturnsAtOnce() {
        // With confirmation off, manual entry finishes the scanner directly, and no activity is
        // started.
        ScanPayActivity scanner = startScanner(options().putExtra(ScanPay.EXTRA_SHOULD_SHOW_CONFIRMATION_VIEW, false));
        find(scanner, CardScanView.class).manualEntryButton.performClick();
        assertEquals(ScanPay.RESULT_MANUAL_ENTRY, shadowOf(scanner).getResultCode());
        assertTrue(scanner.isFinishing());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void timeoutEndsTheScan() {
        // With a timeout of 1, the scanner is still running after 59 seconds of looper time and
        // finishing at 60.
        ScanPayActivity scanner = startScanner(options().putExtra(ScanPay.EXTRA_TIMEOUT, 1)
                .putExtra(ScanPay.EXTRA_SHOULD_SHOW_CONFIRMATION_VIEW, false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(scanner.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    @Test
    public void startWithoutOptionsIsRefused() {
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), ScanPayActivity.class);
        assertThrows(CameraUnavailableException.class, () -> Robolectric.buildActivity(ScanPayActivity.class, bare).create());
    }

    private static Intent options() {
        // Only the token extra is set; tests add their own extras to this intent.
        return new Intent(RuntimeEnvironment.getApplication(), ScanPayActivity.class)
                .putExtra(ScanPay.EXTRA_TOKEN, "app-token");
    }

    /** Starts the scanner and brings its preview surface up, as the window would: the camera opens and previews. */
    private ScanPayActivity startScanner(Intent intent) {
        // Robolectric never creates the SurfaceView's surface, so its callbacks are driven by hand
        // below.
        ScanPayActivity scanner = Robolectric.buildActivity(ScanPayActivity.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(find(scanner, SurfaceView.class)).getFakeSurfaceHolder();
        // Iterates over a copy of the callbacks, so a callback that adds or removes callbacks
        // during surfaceCreated does not disturb the loop. Every callback is cast to
        // CameraManager, and camera keeps the last one's camera.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            camera = ((CameraManager) callback).getCamera();
        }
        // A 1080 by 1440 surface change follows creation, as a window would report it; after it,
        // the camera must be previewing.
        holder.emitSurfaceChanged(PixelFormat.OPAQUE, 1080, 1440);
        assertTrue(shadowOf(camera).isPreviewing());
        return scanner;
    }

    /** Feeds preview frames of a card held in the guide until the scanner answers. */
    private void showCard(ScanPayActivity scanner) throws InterruptedException {
        byte[] frame = cardFrame();
        // At most 400 frames; feeding stops once the scanner shows a dialog or starts an activity.
        // With the 5 ms sleep, the worst case sleeps about 2 seconds in all.
        for (int i = 0; i < 400 && ShadowAlertDialog.getLatestAlertDialog() == null
                && shadowOf(scanner).peekNextStartedActivity() == null; i++) {
            // The same frame is sent each time; idling the main looper handles whatever the
            // scanner posted back.
            shadowOf(camera).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idle();
            // Lets the scanner's OCR thread run between frames.
            Thread.sleep(5);
        }
    }

    /** A 640x480 NV21 frame: a light card with a dark printed line, filling the guide on a dark ground. */
    static byte[] cardFrame() {
        int width = 640;
        int height = 480;
        // NV21 holds a full-size luma plane, then interleaved chroma at quarter resolution:
        // 640*480 = 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 25);
        // Chroma bytes at 128 carry no colour, so the image is grey.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // A fixed seed gives the printed line the same gaps on every run.
        Random print = new Random(7);
        // The card covers x 170 to 469 and y 140 to 339, 300 by 200 pixels, at brightness 190.
        for (int y = 140; y < 340; y++) {
            for (int x = 170; x < 470; x++) {
                // The ink is a band 16 pixels high, y 250 to 265 and x 190 to 449, cut into
                // 9-pixel strokes every 16 pixels. About three in four pixels of a stroke are
                // dark, since nextInt(4) > 0 holds for 1, 2 and 3.
                boolean ink = y >= 250 && y < 266 && x >= 190 && x < 450 && (x - 190) % 16 < 9 && print.nextInt(4) > 0;
                frame[y * width + x] = (byte) (ink ? 40 : 190);
            }
        }
        return frame;
    }

    static void type(EditText field, String text) {
        // Takes focus first, as typing would. Then one character goes in at a time, so the field's
        // text watchers run for each keystroke and can reformat or refuse it; setText would
        // deliver the whole string at once.
        field.requestFocus();
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
    }

    static <T extends View> T find(Activity activity, Class<T> type) {
        // Searches from the window's decor view, so views anywhere in the activity's window are
        // reached.
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, root included, with no visibility check; the first match wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
