/*
 * UI-thread refresh of the scan overlay, posted each time the scanning state is entered. It
 * highlights the frame when the engine sees a card and hides the hold-card hint when the overlay
 * is disabled. It also sets the overlay's translucency and fades out the example card for the
 * current orientation.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import scanpay.it.manager.OrientationManager.OrientationScan;

final class OverlayUpdateTask implements Runnable {
	
	OverlayUpdateTask(CardScanState owner) {
		super();
		this.owner = owner;
	}
	
	private CardScanState owner;

    @Override
    public final void run() {
        owner.overlay.setHighlighted(owner.engine.isCardInFrame(owner.engine.getNativeHandle()));
        if (!owner.overlay.enabled) {
        	ScanResultState.setViewAlpha(owner.overlay.holdCardText, 0);
            owner.overlay.holdCardText.setVisibility(View.INVISIBLE);
        }

        // 160 on the 0-255 scale, about 63% opaque.
        ScanResultState.setViewAlpha(owner.overlay.overlay, 160);

        ImageView imageView;
        // The example image shown depends on whether the scan orientation is the bottom one.
        if (owner.engine.orientationScan == OrientationScan.BOTTOM) {
            imageView = owner.overlay.cardExample;
        } else {
        	imageView = owner.overlay.cardExampleLeft;
        }
        
        // Fade out the example card once.
        if (imageView.getAnimation() == null && imageView.getVisibility() == View.VISIBLE) {
            Animation animation = new AlphaAnimation(1, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new HideAnimationListener(imageView));
            imageView.setAnimation(animation);
            imageView.startAnimation(animation);
        }
    }
}
