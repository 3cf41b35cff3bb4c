/*
 * Builds the whole card-scanning screen in code: a camera preview surface sized for a 640 × 480
 * preview shown in portrait, and a cutout container of the same height laid over it. The container
 * holds a black cutout mask, a landscape card frame, a turned guide frame that starts hidden,
 * instruction text, a logo, a help button that opens a dialog, and bottom message bars; a separate
 * top bar holds back and manual-entry buttons. The frame and cutout geometry all comes from the
 * screen width scaled against a 320-wide reference with a 300 × 200 card, so those sizes grow
 * linearly with the device width. After construction, callers drive the view through
 * setHighlighted, which recolours every frame piece at once, through setOrientation, and through
 * the four indicator getters, which pick landscape bars or guide bars by the stored orientation.
 * The context passed in must be an Activity that also implements View.OnClickListener, because the
 * constructor casts it to both.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import scanpay.it.manager.CameraManager;
import scanpay.it.manager.OrientationManager;

/**
 * Root layout of the scanning screen; its direct children are the preview surface, the cutout
 * container and the manual-entry bar, added in that order so later ones draw above earlier ones.
 */
public final class CardScanView extends RelativeLayout {
    // Layout
    public LinearLayout securityMessageBar, acceptedCardsBar;
    /**
     * Top strip holding the back and manual-entry buttons; unlike the other bars it is a direct
     * child of the root, not of the cutout container.
     */
    public RelativeLayout manualEntryBar;
    public Button backButton;
    /**
     * Landscape card frame sized card width × card height, id 1; it holds the eight corner
     * strokes, the four edge bars and the upright card example image.
     */
    RelativeLayout cornerFrame;
    public ImageView cardExample, cardExampleLeft;
    private RelativeLayout cutoutContainer;
    public TextView holdCardText;
    public ImageView scanpayLogo;
    public ImageButton helpButton;
    public Button manualEntryButton;
    /**
     * Black mask built with two rectangles: r1 for the landscape card and r2 for the same card
     * turned a quarter turn; it starts fully transparent.
     */
    public CutoutView overlay;
    /**
     * The same frame turned on its side (height × width), id 2, hidden at start; it holds the
     * guide corners, the four guide indicators and the left-facing card example.
     */
    RelativeLayout guideFrame;
    public Boolean enabled = true;

    // Orientation
    public final View getTopIndicator () {return orientation == OrientationManager.OrientationScan.LEFT ? rightGuide : orientation == OrientationManager.OrientationScan.RIGHT ? leftGuide : topBar; }
    /**
     * For LEFT the indicators come from the guide frame mapped one way (top→rightGuide,
     * right→bottomGuide, bottom→leftGuide, left→topGuide), for RIGHT the other way (top→leftGuide,
     * right→topGuide, bottom→rightGuide, left→bottomGuide); any other value, including null, falls
     * back to the landscape frame's bar on the same side.
     */
    public final View getRightIndicator () {return orientation == OrientationManager.OrientationScan.LEFT ? bottomGuide : orientation == OrientationManager.OrientationScan.RIGHT ? topGuide : rightBar; }
    public final View getBottomIndicator () {return orientation == OrientationManager.OrientationScan.LEFT ? leftGuide : orientation == OrientationManager.OrientationScan.RIGHT ? rightGuide : bottomBar; }
    public final View getLeftIndicator () {return orientation == OrientationManager.OrientationScan.LEFT ? topGuide : orientation == OrientationManager.OrientationScan.RIGHT ? bottomGuide : leftBar; }

    // Utility
    private static int getScreenWidth(Context context) {
        // Needs an Activity context, since the cast throws ClassCastException for any other
        // Context; Display.getSize exists from API 13, so older releases use the deprecated
        // getWidth, which also reports the width in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
            return size.x;
        } else {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            return display.getWidth();  // Deprecated
        }
    }

    // Colors
    private int defaultColor, highlightColor;
    /**
     * Set to false in the constructor; it remembers the state last painted so setHighlighted can
     * skip repainting when asked for the state already shown.
     */
    private Boolean highlighted;
    /**
     * Paints all 24 frame pieces in one colour: the eight corner strokes and four bars of the
     * landscape frame, plus the eight corner strokes and four indicators of the guide frame. Both
     * frames therefore switch together whatever the orientation, and a repeated call with the
     * current state does nothing.
     */
    public final void setHighlighted(Boolean hl) {
        if (hl != highlighted) {
            highlighted = hl;
            int c = hl ? highlightColor : defaultColor;
            topLeftVertical.setBackgroundColor(c);
            topLeftHorizontal.setBackgroundColor(c);

            topRightVertical.setBackgroundColor(c);
            topRightHorizontal.setBackgroundColor(c);

            bottomLeftVertical.setBackgroundColor(c);
            bottomLeftHorizontal.setBackgroundColor(c);

            bottomRightVertical.setBackgroundColor(c);
            bottomRightHorizontal.setBackgroundColor(c);

            topBar.setBackgroundColor(c);
            leftBar.setBackgroundColor(c);
            bottomBar.setBackgroundColor(c);
            rightBar.setBackgroundColor(c);

            guideTopLeftVertical.setBackgroundColor(c);
            guideTopLeftHorizontal.setBackgroundColor(c);

            guideTopRightVertical.setBackgroundColor(c);
            guideTopRightHorizontal.setBackgroundColor(c);

            guideBottomLeftVertical.setBackgroundColor(c);
            guideBottomLeftHorizontal.setBackgroundColor(c);

            guideBottomRightVertical.setBackgroundColor(c);
            guideBottomRightHorizontal.setBackgroundColor(c);

            leftGuide.setBackgroundColor(c);
            bottomGuide.setBackgroundColor(c);
            rightGuide.setBackgroundColor(c);
            topGuide.setBackgroundColor(c);
        }
    }

    // Corner frame
    private LinearLayout topLeftVertical, topLeftHorizontal;
    private LinearLayout topRightVertical, topRightHorizontal;
    private LinearLayout bottomLeftVertical, bottomLeftHorizontal;
    private LinearLayout bottomRightVertical, bottomRightHorizontal;
    /**
     * Edge bars of the landscape frame; they start invisible and are what the indicator getters
     * return when the orientation is neither LEFT nor RIGHT.
     */
    public LinearLayout topBar;
    public LinearLayout bottomBar;
    public LinearLayout rightBar;
    public LinearLayout leftBar;

    // Guide frame
    private LinearLayout guideTopLeftVertical, guideTopLeftHorizontal;
    private LinearLayout guideTopRightVertical, guideTopRightHorizontal;
    private LinearLayout guideBottomLeftVertical, guideBottomLeftHorizontal;
    private LinearLayout guideBottomRightVertical, guideBottomRightHorizontal;
    /**
     * Edge bars of the turned guide frame; they start invisible and are what the indicator getters
     * return for LEFT and RIGHT.
     */
    public LinearLayout leftGuide;
    public LinearLayout bottomGuide;
    public LinearLayout rightGuide;
    public LinearLayout topGuide;

    /**
     * The constructor does not set it, so it holds null until assigned, and in that state the
     * getters return the landscape bars.
     */
    OrientationManager.OrientationScan orientation;
    /**
     * Applied to every text view and button when non-null; a null typeface leaves each widget with
     * its platform default.
     */
    private Typeface typeface;

    /**
     * Posts the change to the view's message queue instead of applying it here, so the work runs
     * later on the UI thread and the call may come from a non-UI thread.
     */
    public final void setOrientation(final OrientationManager.OrientationScan o) {
        post(new OrientationUpdater(this, o));
    }

    /**
     * Builds the whole tree in one pass. The cameraManager is only registered as the preview
     * surface's holder callback; the view itself never touches the camera.
     */
    public CardScanView(Context context, CameraManager cameraManager, int defaultColor, int highlightColor, Typeface typeface) {
        // Set up layout
        super(context);

        // Fixed preview size; the surface is sized as if the preview were turned to portrait, so
        // height = width × 640 / 480. For a 720-pixel-wide screen that gives 720 × 640 / 480 =
        // 960.
        int previewWidth = 640;
        int previewHeight = 480;

        int windowWidth = getScreenWidth(context);
        int surfaceHeight = (int) (windowWidth * (float) previewWidth / previewHeight);

        this.defaultColor = defaultColor;
        this.highlightColor = highlightColor;
        this.highlighted = false;
        this.typeface = typeface;

        // The root fills its parent. The preview and the cutout container are both centred
        // vertically in it, so on screens taller than surfaceHeight they leave equal bands above
        // and below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);


        // Surface view
        SurfaceView surface = new SurfaceView(context);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, surfaceHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        surface.setLayoutParams(params);

        // Before API 11 a SurfaceView used for camera preview needs the push-buffers type; later
        // releases set this automatically and deprecate the call.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            surface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The surface's created, changed and destroyed callbacks go to CameraManager, so the
        // preview's lifecycle is handled there and not in this view.
        surface.getHolder().addCallback(cameraManager);
        addView(surface);

        // End surface view


        // Cutout overlay container
        cutoutContainer = new RelativeLayout(context);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, surfaceHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_TOP);

        cutoutContainer.setLayoutParams(params);
        addView(cutoutContainer);


        // Cutout overlay
        int viewWidth = getScreenWidth(context);
        int viewHeight = surfaceHeight;
        // Card geometry on a 320-unit reference, where the card is 300 wide and 200 tall, scaled
        // to the real width. At 720 pixels this gives cardMaxWidth = 675 and cardMaxHeight = 450.
        int cardMaxWidth = (int) (viewWidth * 300.0F / 320.0F);
        int cardMaxHeight = (int) (cardMaxWidth * 200.0F / 300.0F);

        // Twelve reference units scaled the same way, 12 × 675 / 300 = 27 at 720 pixels. This
        // equals the corner stroke thickness, so the cutout sits just inside the strokes.
        final int padding = (int) (12.0F * (cardMaxWidth / 300.0F));

        // Centres the card, then steps in by the padding. With the 720 × 960 numbers: horizontal
        // (720 − 675) / 2 + 27 = 49, vertical (960 − 450) / 2 + 27 = 282, size 621 × 396, giving
        // r1 = (49, 282, 670, 678).
        int cutoutHorizontalOffset = (viewWidth  - cardMaxWidth) / 2 + padding;
        int cutoutVerticalOffset   = (viewHeight - cardMaxHeight) / 2 + padding;

        int cutoutWidth  = cardMaxWidth   - 2 * padding;
        int cutoutHeight = cardMaxHeight  - 2 * padding;

        // Turning the card a quarter turn swaps width and height: offsets (720 − 450) / 2 + 27 =
        // 162 and (960 − 675) / 2 + 27 = 169, size 396 × 621, giving r2 = (162, 169, 558, 790).
        int cutoutRotatedHorizontalOffset = (viewWidth  - cardMaxHeight) / 2 + padding;
        int cutoutRotatedVerticalOffset   = (viewHeight - cardMaxWidth) / 2 + padding;

        int cutoutRotationWidth  = cardMaxHeight - 2 * padding;
        int cutoutRotationHeight = cardMaxWidth  - 2 * padding;

        Rect r1 = new Rect(cutoutHorizontalOffset, cutoutVerticalOffset, cutoutHorizontalOffset + cutoutWidth, cutoutVerticalOffset + cutoutHeight);
        Rect r2 = new Rect(cutoutRotatedHorizontalOffset, cutoutRotatedVerticalOffset, cutoutRotatedHorizontalOffset + cutoutRotationWidth, cutoutRotatedVerticalOffset + cutoutRotationHeight);

        // Both rectangles are handed over at once; nothing in the constructor rebuilds the overlay
        // when the orientation changes.
        overlay = new CutoutView(context, new Rect[] {r1, r2});

        // Overlay is initially hidden
        overlay.setBackgroundColor(Color.BLACK);
        ScanResultState.setViewAlpha(overlay, 0.0f);

        // Added first, so every later child of the container draws over the mask.
        cutoutContainer.addView(overlay);

        // Card frame
        int maxWidth = (int) (getScreenWidth(context) * 300.0F / 320.0F);
        int maxHeight = (int) (maxWidth * 200.0F / 300.0F);

        int lineThickness = (int) (12.0F * (maxWidth / 300.0F));
        // At 720 pixels: thickness 12 × 2.25 = 27 and arm length 50 × 2.25 = 112.5, truncated to
        // 112.
        int lineLength = (int) (50.0F * (maxWidth / 300.0F));

        // Each vertical stroke starts below or above the horizontal one (top or bottom margin =
        // thickness), so it is shortened by the thickness: 112 − 27 = 85. The two strokes then
        // form an L with 112-pixel arms and no overlap.
        int lineTrueLength = (lineLength - lineThickness);

        cornerFrame = new RelativeLayout(context);
        cornerFrame.setId(1);
        // Card-sized (675 × 450 at 720 pixels) and centred in the container, which is itself
        // centred on the surface, so the strokes surround r1.
        params = new RelativeLayout.LayoutParams(maxWidth, maxHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        cornerFrame.setLayoutParams(params);

        // Top left
        topLeftVertical = new LinearLayout(context);
        topLeftVertical.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineThickness, lineTrueLength);
        params.topMargin = lineThickness;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topLeftVertical.setLayoutParams(params);

        topLeftHorizontal = new LinearLayout(context);
        topLeftHorizontal.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineLength, lineThickness);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topLeftHorizontal.setLayoutParams(params);

        // Top right
        topRightVertical = new LinearLayout(context);
        topRightVertical.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineThickness, lineTrueLength);
        params.topMargin = lineThickness;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topRightVertical.setLayoutParams(params);

        topRightHorizontal = new LinearLayout(context);
        topRightHorizontal.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineLength, lineThickness);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topRightHorizontal.setLayoutParams(params);

        // Bottom left
        bottomLeftVertical = new LinearLayout(context);
        bottomLeftVertical.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineThickness, lineTrueLength);
        params.bottomMargin = lineThickness;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottomLeftVertical.setLayoutParams(params);

        bottomLeftHorizontal = new LinearLayout(context);
        bottomLeftHorizontal.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineLength, lineThickness);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLeftHorizontal.setLayoutParams(params);

        // Bottom right
        bottomRightVertical = new LinearLayout(context);
        bottomRightVertical.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineThickness, lineTrueLength);
        params.bottomMargin = lineThickness;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomRightVertical.setLayoutParams(params);

        bottomRightHorizontal = new LinearLayout(context);
        bottomRightHorizontal.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineLength, lineThickness);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomRightHorizontal.setLayoutParams(params);

        // Add to view
        cornerFrame.addView(topLeftVertical);
        cornerFrame.addView(topLeftHorizontal);

        cornerFrame.addView(topRightHorizontal);
        cornerFrame.addView(topRightVertical);

        cornerFrame.addView(bottomLeftVertical);
        cornerFrame.addView(bottomLeftHorizontal);

        cornerFrame.addView(bottomRightVertical);
        cornerFrame.addView(bottomRightHorizontal);
        // Added after the overlay, so the strokes draw over the black mask.
        cutoutContainer.addView(cornerFrame);


        // Card bar frame
        maxWidth = (int) (getScreenWidth(context) * 300.0F / 320.0F);
        maxHeight = (int) (maxWidth * 200.0F / 300.0F);

        lineThickness = (int) (12.0F * (maxWidth / 300.0F));
        lineLength = (int) (50.0F * (maxWidth / 300.0F));
        lineLength <<= 1; // leave room for the corner markers at both ends

        topBar = new LinearLayout(context);
        // At 720 pixels the top and bottom bars are 675 − 224 = 451 wide and the side bars 450 −
        // 224 = 226 tall, each centred on its own edge between the corners.
        params = new RelativeLayout.LayoutParams(maxWidth - lineLength, lineThickness);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // For parent-alignment rules RelativeLayout only tests the second argument against zero,
        // so 1 acts as true here and in the other three bars.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);

        topBar.setLayoutParams(params);
        topBar.setBackgroundColor(defaultColor);
        topBar.setVisibility(INVISIBLE);

        bottomBar = new LinearLayout(context);
        params = new RelativeLayout.LayoutParams(maxWidth - lineLength, lineThickness);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

        bottomBar.setLayoutParams(params);
        bottomBar.setBackgroundColor(defaultColor);
        bottomBar.setVisibility(INVISIBLE);

        rightBar = new LinearLayout(context);
        params = new RelativeLayout.LayoutParams(lineThickness, maxHeight - lineLength);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

        rightBar.setLayoutParams(params);
        rightBar.setBackgroundColor(defaultColor);
        rightBar.setVisibility(INVISIBLE);

        leftBar = new LinearLayout(context);
        params = new RelativeLayout.LayoutParams(lineThickness, maxHeight - lineLength);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);

        leftBar.setLayoutParams(params);
        leftBar.setBackgroundColor(defaultColor);
        leftBar.setVisibility(INVISIBLE);

        // The bars are added after the strokes, so they draw on top wherever the two touch.
        cornerFrame.addView(topBar);
        cornerFrame.addView(leftBar);
        cornerFrame.addView(bottomBar);
        cornerFrame.addView(rightBar);


        // Guide frame
        maxWidth = (int) (getScreenWidth(context) * 300.0F / 320.0F);
        maxHeight = (int) (maxWidth * 200.0F / 300.0F);

        lineThickness = (int) (12.0F * (maxWidth / 300.0F));
        lineLength = (int) (50.0F * (maxWidth / 300.0F));

        // Same stroke sizes as the corner frame: at 720 pixels thickness 27, arm 112 and vertical
        // part 85.
        lineTrueLength = (lineLength - lineThickness);

        guideFrame = new RelativeLayout(context);
        guideFrame.setId(2);
        // Swapped for landscape scan area
        params = new RelativeLayout.LayoutParams(maxHeight, maxWidth);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        guideFrame.setLayoutParams(params);
        // Hidden at start, so only the landscape card frame shows until a caller reveals this one.
        guideFrame.setVisibility(INVISIBLE);

        // Top left
        guideTopLeftVertical = new LinearLayout(context);
        guideTopLeftVertical.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineThickness, lineTrueLength);
        params.topMargin = lineThickness;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        guideTopLeftVertical.setLayoutParams(params);

        guideTopLeftHorizontal = new LinearLayout(context);
        guideTopLeftHorizontal.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineLength, lineThickness);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        guideTopLeftHorizontal.setLayoutParams(params);

        // Top right
        guideTopRightVertical = new LinearLayout(context);
        guideTopRightVertical.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineThickness, lineTrueLength);
        params.topMargin = lineThickness;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        guideTopRightVertical.setLayoutParams(params);

        guideTopRightHorizontal = new LinearLayout(context);
        guideTopRightHorizontal.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineLength, lineThickness);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        guideTopRightHorizontal.setLayoutParams(params);

        // Bottom left
        guideBottomLeftVertical = new LinearLayout(context);
        guideBottomLeftVertical.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineThickness, lineTrueLength);
        params.bottomMargin = lineThickness;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        guideBottomLeftVertical.setLayoutParams(params);

        guideBottomLeftHorizontal = new LinearLayout(context);
        guideBottomLeftHorizontal.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineLength, lineThickness);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        guideBottomLeftHorizontal.setLayoutParams(params);

        // Bottom right
        guideBottomRightVertical = new LinearLayout(context);
        guideBottomRightVertical.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineThickness, lineTrueLength);
        params.bottomMargin = lineThickness;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        guideBottomRightVertical.setLayoutParams(params);

        guideBottomRightHorizontal = new LinearLayout(context);
        guideBottomRightHorizontal.setBackgroundColor(defaultColor);
        params = new RelativeLayout.LayoutParams(lineLength, lineThickness);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        guideBottomRightHorizontal.setLayoutParams(params);

        // Add to view
        guideFrame.addView(guideTopLeftVertical);
        guideFrame.addView(guideTopLeftHorizontal);

        guideFrame.addView(guideTopRightHorizontal);
        guideFrame.addView(guideTopRightVertical);

        guideFrame.addView(guideBottomLeftVertical);
        guideFrame.addView(guideBottomLeftHorizontal);

        guideFrame.addView(guideBottomRightVertical);
        guideFrame.addView(guideBottomRightHorizontal);
        // End guide lines

        // Guide indicators
        lineLength <<= 1;

        // lineLength was doubled to 224 just above (at 720 pixels). In the turned frame the side
        // guides run along the long edge (675 − 224 = 451) and the top and bottom guides along the
        // short edge (450 − 224 = 226).
        leftGuide = new LinearLayout(context);
        params = new RelativeLayout.LayoutParams(lineThickness, maxWidth - lineLength);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // guideFrame's id (2) matters here only as a non-zero value, so the rule works as a plain
        // parent alignment.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, guideFrame.getId());

        leftGuide.setLayoutParams(params);
        leftGuide.setBackgroundColor(defaultColor);
        leftGuide.setVisibility(INVISIBLE);

        rightGuide = new LinearLayout(context);
        params = new RelativeLayout.LayoutParams(lineThickness, maxWidth - lineLength);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, guideFrame.getId());

        rightGuide.setLayoutParams(params);
        rightGuide.setBackgroundColor(defaultColor);
        rightGuide.setVisibility(INVISIBLE);

        topGuide = new LinearLayout(context);
        params = new RelativeLayout.LayoutParams(maxHeight - lineLength, lineThickness);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, guideFrame.getId());

        topGuide.setLayoutParams(params);
        topGuide.setBackgroundColor(defaultColor);
        topGuide.setVisibility(INVISIBLE);

        bottomGuide = new LinearLayout(context);
        params = new RelativeLayout.LayoutParams(maxHeight - lineLength, lineThickness);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, guideFrame.getId());

        bottomGuide.setLayoutParams(params);
        bottomGuide.setBackgroundColor(defaultColor);
        bottomGuide.setVisibility(INVISIBLE);

        guideFrame.addView(leftGuide);
        guideFrame.addView(bottomGuide);
        guideFrame.addView(rightGuide);
        guideFrame.addView(topGuide);

        // Added after the corner frame, so for now it draws above it; the bringToFront calls at
        // the end decide the final order.
        cutoutContainer.addView(guideFrame);
        // End guide indicators

        maxWidth = (int) (getScreenWidth(context) * 300.0F / 320.0F);

        int textSize = (int) Math.ceil(maxWidth / 7.8);


        cutoutContainer.setId(0);

        // Instructions
        securityMessageBar = new LinearLayout(context);
        // The bar fills the container and uses gravity to push its content to the bottom centre,
        // so the message sits near the lower edge of the preview area.
        LinearLayout.LayoutParams instructionParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        securityMessageBar.setLayoutParams(instructionParams);
        securityMessageBar.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        securityMessageBar.setPadding(10, 0, 10, 0);

        // Scaled to a 20 dp square and set as the text's left compound drawable. setBounds is
        // needed because setCompoundDrawables, unlike the intrinsic-bounds variant, draws with
        // whatever bounds the drawable already has.
        Bitmap securityBmp = AssetBitmaps.getBitmap("security_logo");
        Drawable securityDrawable = new BitmapDrawable(Resources.getSystem(), securityBmp);
        securityDrawable.setBounds(0, 0, ScanResultState.dpToPx(20, context), ScanResultState.dpToPx(20, context));

        //Create TextView
        TextView secondInstruction = new TextView(context);

        secondInstruction.setTextColor(Color.WHITE);
        if (typeface != null) secondInstruction.setTypeface(typeface);
        secondInstruction.setCompoundDrawablePadding(10);
        secondInstruction.setCompoundDrawables(securityDrawable, null, null, null);
        secondInstruction.setText(
                LocalizedStrings.getInstance().get("Security Message")
        );

        // At 720 pixels: bar width 720 × 75 / 100 = 540, instructionMarginBottom = ceil(675 /
        // 6.27) = 108, and the bottom margin applied is 108 / 1.5 = 72.
        int barWidth = getScreenWidth(context) * 75 / 100;
        int instructionMarginBottom = (int) Math.ceil(maxWidth / 6.27);
        LinearLayout.LayoutParams instParams = new LinearLayout.LayoutParams(barWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        instParams.setMargins(0, 0, 0, (int) ((double) instructionMarginBottom / 1.5));
        secondInstruction.setLayoutParams(instParams);

        securityMessageBar.addView(secondInstruction);

        // Card details bar
        acceptedCardsBar = new LinearLayout(context);
        // Also fills the container with bottom-centre gravity; both bottom bars share that space,
        // so their vertical spacing comes only from the bottom margins of their contents.
        LinearLayout.LayoutParams cardDetailsParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        acceptedCardsBar.setLayoutParams(cardDetailsParams);
        acceptedCardsBar.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        acceptedCardsBar.setPadding(10, 0, 10, 0);

        // Groups the label and the logos so RelativeLayout can chain them left to right; its
        // anchors resolve only among its own children.
        RelativeLayout logoGroup = new RelativeLayout(context);
        RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoGroup.setLayoutParams(groupParams);

        TextView whichCards = new TextView(context);
        if (typeface != null) whichCards.setTypeface(typeface);
        whichCards.setTextColor(Color.WHITE);
        // Sized in sp like the other texts here, so it follows the user's font-scale setting while
        // the frame sizes stay in pixels.
        whichCards.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        whichCards.setText(
                LocalizedStrings.getInstance().get("We accept")
        );

        maxWidth = (int) (getScreenWidth(context) * 300.0F / 320.0F);

        // Recomputed here as 108 at 720 pixels, so the label's bottom margin is 54.
        textSize = (int) Math.ceil(maxWidth / 6.27);

        RelativeLayout.LayoutParams whichParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        whichParams.addRule(RelativeLayout.CENTER_VERTICAL);
        whichParams.setMargins(0, 0, 15, textSize / 2);
        whichCards.setLayoutParams(whichParams);
        // Id 1 anchors the first logo. Within logoGroup, ids 1 to 5 form the chain label → logo →
        // logo → logo → logo, each RIGHT_OF the previous id.
        whichCards.setId(1);

        logoGroup.addView(whichCards);

        ImageView visaImageView = new ImageView(context);

        visaImageView.setImageBitmap(AssetBitmaps.getBitmap("visa_tesco"));

        // Each logo is a 28 dp square centred vertically on the label row; only the outer margins
        // differ, with 10 before the first and 0 after the last.
        params = new RelativeLayout.LayoutParams(ScanResultState.dpToPx(28, context), ScanResultState.dpToPx(28, context));
        params.addRule(RelativeLayout.RIGHT_OF, 1);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(10, 0, 5, 0);
        visaImageView.setLayoutParams(params);
        visaImageView.setId(2);
        logoGroup.addView(visaImageView);

        ImageView masterCardImageView = new ImageView(context);

        masterCardImageView.setImageBitmap(AssetBitmaps.getBitmap("mastercard_tesco"));

        params = new RelativeLayout.LayoutParams(ScanResultState.dpToPx(28, context), ScanResultState.dpToPx(28, context));
        params.addRule(RelativeLayout.RIGHT_OF, 2);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(5, 0, 5, 0);
        masterCardImageView.setLayoutParams(params);
        masterCardImageView.setId(3);
        logoGroup.addView(masterCardImageView);

        ImageView maestroImageView = new ImageView(context);

        maestroImageView.setImageBitmap(AssetBitmaps.getBitmap("maestro_tesco"));

        params = new RelativeLayout.LayoutParams(ScanResultState.dpToPx(28, context), ScanResultState.dpToPx(28, context));
        params.addRule(RelativeLayout.RIGHT_OF, 3);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(5, 0, 5, 0);
        maestroImageView.setLayoutParams(params);
        maestroImageView.setId(4);
        logoGroup.addView(maestroImageView);

        ImageView amexImageView = new ImageView(context);

        amexImageView.setImageBitmap(AssetBitmaps.getBitmap("amex_tesco"));

        params = new RelativeLayout.LayoutParams(ScanResultState.dpToPx(28, context), ScanResultState.dpToPx(28, context));
        params.addRule(RelativeLayout.RIGHT_OF, 4);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(5, 0, 0, 0);
        amexImageView.setLayoutParams(params);
        amexImageView.setId(5);
        logoGroup.addView(amexImageView);


        acceptedCardsBar.addView(logoGroup);

        // end card details bar


        // Scanpay logo and text
        holdCardText = new TextView(context);
        // Uses a fixed 500-pixel width and a 130-pixel top margin rather than the width-scaled
        // geometry; the text is centred and kept between two and three lines.
        params = new RelativeLayout.LayoutParams(500, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_TOP);
        params.setMargins(0, 130, 0, 0);
        holdCardText.setLayoutParams(params);
        holdCardText.setGravity(Gravity.CENTER);
        if (typeface != null) holdCardText.setTypeface(typeface);
        holdCardText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        holdCardText.setText(
                LocalizedStrings.getInstance().get("Hold your card here")
        );
        // This id is the anchor that the logo and the help button use for LEFT_OF and RIGHT_OF.
        holdCardText.setId(1);
        holdCardText.setMaxLines(3);
        holdCardText.setMinLines(2);
        holdCardText.setTextColor(Color.WHITE);
        cutoutContainer.addView(holdCardText);

        scanpayLogo = new ImageView(context);
        // A 53 × 41 dp image held to the left edge of the container.
        params = new RelativeLayout.LayoutParams(ScanResultState.dpToPx(53, context), ScanResultState.dpToPx(41, context));
        params.setMargins(15, 0, 35, holdCardText.getHeight());
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.LEFT_OF, holdCardText.getId());
        scanpayLogo.setLayoutParams(params);
        scanpayLogo.setId(2);
        scanpayLogo.setImageBitmap(AssetBitmaps.getBitmap("scanpay_logo"));
        cutoutContainer.addView(scanpayLogo);

        // A 50 dp square at the right edge; the bitmap carries the whole look, so the default
        // button background is removed below.
        helpButton = new ImageButton(context);
        params = new RelativeLayout.LayoutParams(ScanResultState.dpToPx(50, context), ScanResultState.dpToPx(50, context));
        params.setMargins(35, 0, 0, holdCardText.getHeight());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.RIGHT_OF, holdCardText.getId());
        helpButton.setLayoutParams(params);
        helpButton.setImageBitmap(AssetBitmaps.getBitmap("question_mark_tesco"));
        // setBackground exists from API 16; earlier releases use the deprecated
        // setBackgroundDrawable, which has the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            helpButton.setBackground(null);
        else
            helpButton.setBackgroundDrawable(null);

        // Alert box

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light));

        // The dialog content is a hand-built vertical chain: title, a 1 dp divider BELOW the
        // title, icon and message BELOW the divider, then the OK button BELOW those, each rule
        // using the previous view's id.
        RelativeLayout dialogView = new RelativeLayout(context);
        dialogView.setId(0);
        dialogView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView helpTitle = new TextView(context);
        helpTitle.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (typeface != null) helpTitle.setTypeface(typeface);
        helpTitle.setText(LocalizedStrings.getInstance().get("Pop title"));
        helpTitle.setPadding(50, 50, 50, 50);
        helpTitle.setGravity(Gravity.CENTER);
        helpTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        helpTitle.setTextColor(Color.parseColor("#00B1E6"));
        helpTitle.setId(1);
        dialogView.addView(helpTitle);

        View line = new View(context);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScanResultState.dpToPx(1, context));
        lineParams.addRule(RelativeLayout.BELOW, helpTitle.getId());
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.parseColor("#aaaaaa"));
        line.setId(2);
        dialogView.addView(line);

        RelativeLayout instructions = new RelativeLayout(context);
        RelativeLayout.LayoutParams instructionsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        instructionsParams.addRule(RelativeLayout.BELOW, line.getId());
        instructionsParams.setMargins(50, 50, 50, 50);
        instructions.setLayoutParams(instructionsParams);
        instructions.setId(3);

        // Inside the instructions group the icon is id 1 and the message id 2; the message sits
        // RIGHT_OF the icon with a 50-pixel gap.
        ImageView cameraImage = new ImageView(context);
        cameraImage.setImageBitmap(AssetBitmaps.getBitmap("camera_icon_tesco"));
        cameraImage.setLayoutParams(new RelativeLayout.LayoutParams(ScanResultState.dpToPx(40, context), ScanResultState.dpToPx(40, context)));
        cameraImage.setId(1);
        instructions.addView(cameraImage);

        TextView instructionsText = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.RIGHT_OF, cameraImage.getId());
        textParams.setMargins(50, 0, 0, 0);
        instructionsText.setLayoutParams(textParams);
        if (typeface != null) instructionsText.setTypeface(typeface);
        instructionsText.setText(LocalizedStrings.getInstance().get("Pop message"));
        instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        instructionsText.setTextColor(Color.parseColor("#234162"));
        instructionsText.setId(2);
        instructions.addView(instructionsText);

        dialogView.addView(instructions);

        Button myBtn = new Button(context);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.BELOW, instructions.getId());
        if (typeface != null) myBtn.setTypeface(typeface);
        myBtn.setLayoutParams(buttonParams);
        myBtn.setTextColor(Color.parseColor("#05274d"));
        myBtn.setBackgroundColor(Color.parseColor("#d8d8d8"));
        myBtn.setPadding(0, 50, 0, 50);
        myBtn.setId(4);
        myBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        myBtn.setText(LocalizedStrings.getInstance().get("Pop ok"));
        dialogView.addView(myBtn);


        // The dialog is built once per view with this custom content, and the same instance goes
        // to both listeners below.
        builder.setView(dialogView);

        // create() builds the dialog without showing it.
        AlertDialog alert = builder.create();

        // The dialog's own OK button gets the dialog instance, so its listener can act on it; the
        // help button's listener receives the same instance.
        myBtn.setOnClickListener(new DismissClickListener(alert));

        helpButton.setOnClickListener(new HelpClickListener(alert));

        cutoutContainer.addView(helpButton);

        // Each card example fills its frame: the upright one goes into the corner frame and the
        // left-facing one into the turned guide frame, so each picture shows or hides with its
        // frame.
        cardExample = new ImageView(context);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cardExample.setLayoutParams(params);
        cardExample.setImageBitmap(AssetBitmaps.getBitmap("card_example"));

        cardExampleLeft = new ImageView(context);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cardExampleLeft.setLayoutParams(params);
        cardExampleLeft.setImageBitmap(AssetBitmaps.getBitmap("card_example_left"));
        guideFrame.addView(cardExampleLeft);
        cornerFrame.addView(cardExample);

        // Added last among the container's regular children, so these bars draw above the overlay
        // and frames until the bringToFront calls below.
        cutoutContainer.addView(securityMessageBar);
        cutoutContainer.addView(acceptedCardsBar);

        // Recomputed again: ceil(675 / 7.8) = 87 pixels at 720-pixel width, used as the height of
        // the top bar.
        maxWidth = (int) (getScreenWidth(context) * 300.0F / 320.0F);
        textSize = (int) Math.ceil(maxWidth / 7.8);
        manualEntryBar = new RelativeLayout(context);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, textSize);
        // This bar is a direct child of the root, so it aligns to the top of the whole view rather
        // than the top of the preview area.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        manualEntryBar.setLayoutParams(params);

        manualEntryButton = new Button(context);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScanResultState.dpToPx(40, context));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, 10, 0);
        manualEntryButton.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            manualEntryButton.setBackground(null);
        else
            manualEntryButton.setBackgroundDrawable(null);
        manualEntryButton.setTextColor(Color.WHITE);
        if (typeface != null) manualEntryButton.setTypeface(typeface);
        // The hosting context must implement View.OnClickListener or this cast throws; the click
        // is handled there, not in this view.
        manualEntryButton.setOnClickListener((View.OnClickListener) context);
        manualEntryButton.setText(LocalizedStrings.getInstance().get("manual entry"));

        // No click listener is set on the back button here; callers reach it through the public
        // field.
        backButton = new Button(context);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScanResultState.dpToPx(40, context));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(10, 0, 0, 0);
        backButton.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            backButton.setBackground(null);
        else
            backButton.setBackgroundDrawable(null);
        backButton.setTextColor(Color.WHITE);
        if (typeface != null) backButton.setTypeface(typeface);
        backButton.setText(LocalizedStrings.getInstance().get("Back"));

        manualEntryBar.addView(manualEntryButton);
        manualEntryBar.addView(backButton);
        addView(manualEntryBar);
        // bringToFront moves each view to the end of the cutout container's child list. After
        // these three calls the draw order ends with cornerFrame, then guideFrame, then
        // holdCardText on top, all above the overlay, logo, help button and bottom bars.
        cornerFrame.bringToFront();
        guideFrame.bringToFront();
        holdCardText.bringToFront();

    }
}
