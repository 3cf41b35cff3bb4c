/*
 * Runnable that switches a CardScanView between side-scan mode and normal mode for one
 * OrientationScan value. It records the value in layout.orientation. For LEFT or RIGHT it hides
 * the bars, corner frame, info bars, example card, text and help button, then shows the guide
 * frame, a side example image and the alternate overlay cutout. Any other value hides the guides
 * and guide frame and restores the normal widgets and cutout. Because it changes view visibility,
 * it must run on the UI thread, for example through View.post.
 */
package unnamed;

import android.view.View;

import scanpay.it.manager.OrientationManager.OrientationScan;

final class OrientationUpdater implements Runnable {

    private CardScanView layout;
    private final OrientationScan scan;

    OrientationUpdater(CardScanView layout, OrientationScan scan) {
        this.layout = layout;
        this.scan = scan;
    }

    @Override
    public final void run() {
        layout.orientation = scan;

        if (scan == OrientationScan.LEFT || scan == OrientationScan.RIGHT) {
            // Hide the bars and the corner frame, show the guide frame
            layout.topBar.setVisibility(View.INVISIBLE);
            layout.leftBar.setVisibility(View.INVISIBLE);
            layout.bottomBar.setVisibility(View.INVISIBLE);
            layout.rightBar.setVisibility(View.INVISIBLE);
            layout.cornerFrame.setVisibility(View.INVISIBLE);
            layout.guideFrame.setVisibility(View.VISIBLE);

            // Each check changes a view only when it is in the opposite state, so repeating the
            // same orientation leaves already-updated views alone.
            if (layout.securityMessageBar.getVisibility() == View.VISIBLE) {
                layout.securityMessageBar.setVisibility(View.INVISIBLE);
            }
            if (layout.acceptedCardsBar.getVisibility() == View.VISIBLE) {
                layout.acceptedCardsBar.setVisibility(View.INVISIBLE);
            }
            if (layout.cardExample.getVisibility() == View.VISIBLE) {
                layout.cardExample.setVisibility(View.INVISIBLE);
            }

            // Show an instructional image
            if (layout.cardExampleLeft.getVisibility() == View.INVISIBLE) {
                // The bitmap is loaded only when the image was hidden, so repeated side updates do
                // not reload the asset. LEFT picks "card_example_left"; RIGHT picks
                // "card_example_right".
                layout.cardExampleLeft.setVisibility(View.VISIBLE);
                layout.cardExampleLeft.setImageBitmap(AssetBitmaps.load((scan == OrientationScan.LEFT)
                        ? "card_example_left" : "card_example_right"));
            }

            // Erase the text and the "help" button
            if (layout.holdCardText.getVisibility() == View.VISIBLE) {
                layout.holdCardText.setVisibility(View.INVISIBLE);
            }
            if (layout.helpButton.getVisibility() == View.VISIBLE) {
                layout.helpButton.setVisibility(View.INVISIBLE);
            }

            // Switch to the alternate cutout of the overlay
            layout.overlay.useAlternate = true;
            // invalidate forces a redraw, so CutoutView.draw reads the new flag and clears
            // holes[1] instead of holes[0].
            layout.overlay.invalidate();
        }
        // Hide the guides and the guide frame, show the corner frame again
        else {
            // Any value other than LEFT or RIGHT lands here.
            layout.leftGuide.setVisibility(View.INVISIBLE);
            layout.bottomGuide.setVisibility(View.INVISIBLE);
            layout.rightGuide.setVisibility(View.INVISIBLE);
            layout.topGuide.setVisibility(View.INVISIBLE);
            layout.guideFrame.setVisibility(View.INVISIBLE);
            layout.cornerFrame.setVisibility(View.VISIBLE);

            // Bring back the text and the "help" button
            if (layout.holdCardText.getVisibility() == View.INVISIBLE) {
                layout.holdCardText.setVisibility(View.VISIBLE);
            }
            if (layout.helpButton.getVisibility() == View.INVISIBLE) {
                layout.helpButton.setVisibility(View.VISIBLE);
            }

            if (layout.securityMessageBar.getVisibility() == View.INVISIBLE) {
                layout.securityMessageBar.setVisibility(View.VISIBLE);
            }
            if (layout.acceptedCardsBar.getVisibility() == View.INVISIBLE) {
                layout.acceptedCardsBar.setVisibility(View.VISIBLE);
            }

            // Hide the instructional image
            if (layout.cardExampleLeft.getVisibility() == View.VISIBLE) {
                // Hiding the side image and showing cardExample again reverses the swap made in
                // the side branch.
                layout.cardExampleLeft.setVisibility(View.INVISIBLE);
            }
            if (layout.cardExample.getVisibility() == View.INVISIBLE) {
                layout.cardExample.setVisibility(View.VISIBLE);
            }

            layout.overlay.useAlternate = false;
            // The redraw returns the overlay to the holes[0] cutout.
            layout.overlay.invalidate();
        }
    }
}
