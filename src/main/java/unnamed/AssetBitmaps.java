/*
 * Draws placeholder pictures in code: each name selects a colour and a label, drawn as a rounded
 * rectangle with white centred text. load draws a new bitmap on every call. getBitmap caches one
 * bitmap per name in a static map, under the class lock. A "_tesco" suffix yields a 56×56 logo,
 * names starting with "card_example" give 300×190, and any other name gives 64×40. Names ending in
 * "_left" or "_right" are rotated before they are returned.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

/**
 * The scanner's pictures (brand icons, accepted-card logos, help and example pictures), drawn in
 * code so the SDK needs no Context or resources. load draws a new bitmap; getBitmap keeps one per
 * name.
 */
public final class AssetBitmaps {

    /**
     * Filled only by getBitmap and never cleared, so every caller asking for the same name
     * receives the same bitmap instance.
     */
    private static final Map<String, Bitmap> drawn = new HashMap<>();

    private AssetBitmaps() {
    }

    /**
     * Synchronized so that the lookup and the insert happen as one step for concurrent callers.
     */
    public static synchronized Bitmap getBitmap(String name) {
        Bitmap bitmap = drawn.get(name);
        if (bitmap == null) {
            bitmap = load(name);
            drawn.put(name, bitmap);
        }
        return bitmap;
    }

    public static Bitmap load(String name) {
        // "visa_tesco" becomes "visa" with logo true; a name without the suffix stays unchanged,
        // and logo is false.
        String base = name.replace("_tesco", "");
        boolean logo = !base.equals(name);
        int color;
        String label;
        switch (base) {
            case "visa": color = 0xFF1A1F71; label = "VISA"; break;
            case "mastercard": color = 0xFFEB001B; label = "MC"; break;
            case "maestro": color = 0xFF0099DF; label = "MAESTRO"; break;
            case "american_express": case "amex": color = 0xFF2E77BC; label = "AMEX"; break;
            case "jcb": color = 0xFF0B4EA2; label = "JCB"; break;
            case "diner_club_international": color = 0xFF004A97; label = "DINERS"; break;
            case "discover": color = 0xFFFF6000; label = "DISCOVER"; break;
            case "question_mark": color = 0xFF00B1E6; label = "?"; break;
            case "camera_icon": color = 0xFF234162; label = "CAM"; break;
            case "security_logo": color = 0xFF2E7D32; label = "SECURE"; break;
            case "scanpay_logo": color = 0xFF05274D; label = "ScanPay"; break;
            case "card_example": case "card_example_left": case "card_example_right":
                color = 0x66FFFFFF; label = "1234 5678 9012 3456"; break;
            // Unknown names, such as "basic_card", give a grey box with no text.
            default: color = Color.GRAY; label = ""; break;
        }
        boolean example = base.startsWith("card_example");
        // For example, "visa" gives 64×40 with a corner radius of 40 / 8 = 5, and "visa_tesco"
        // gives 56×56 with a radius of 7.
        int width = logo ? 56 : example ? 300 : 64;
        int height = logo ? 56 : example ? 190 : 40;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawRoundRect(new RectF(0, 0, width, height), height / 8f, height / 8f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is the smaller of height/2.5 and 1.6 × width / label length. For "VISA" at
        // 64×40 that is min(16, 25.6) = 16; for "DISCOVER" it is min(16, 12.8) = 12.8. Math.max
        // keeps an empty label from dividing by zero.
        paint.setTextSize(Math.min(height / 2.5f, 1.6f * width / Math.max(label.length(), 1)));
        // The y value is the text baseline, placed at 62% of the height so the glyphs sit roughly
        // centred.
        canvas.drawText(label, width / 2f, height * 0.62f, paint);
        if (base.endsWith("_left") || base.endsWith("_right")) {
            // The card held upright along the left or right side.
            return ScanResultState.rotateBitmap(bitmap, base.endsWith("_left") ? -90 : 90);
        }
        return bitmap;
    }
}
