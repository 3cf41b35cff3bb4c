/*
 * Animation listener that hides an image view once its fade ends.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class HideAnimationListener implements Animation.AnimationListener {
    private final ImageView view;

    HideAnimationListener(ImageView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Clearing the animation as well as hiding the view makes OverlayUpdateTask's check fail
        // afterwards, so the fade runs only once.
        view.setAnimation(null);
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
