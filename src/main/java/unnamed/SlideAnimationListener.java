/*
 * Listener for the number field's slide. Before sliding back, it clears the margins and hides the
 * expiry and CVV fields. At the end, it either applies the shifted layout through shiftToExpiry or
 * refocuses the number field, then flips shifted and clears animating in CardFormWatcher.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class SlideAnimationListener
  implements Animation.AnimationListener
{
  private CardFormWatcher watcher;
  /**
   * Captured when the slide started, so it decides focus even if the watcher's flag changes
   * meanwhile.
   */
  private final Boolean monthPresent;

  SlideAnimationListener(CardFormWatcher watcher, Boolean monthPresent)
  {
    this.watcher = watcher;
    this.monthPresent = monthPresent;
  }

  public final void onAnimationEnd(Animation animation)
  {
    this.watcher.numberField.clearAnimation();
    // shifted still holds the state before this slide, so false means the field just slid out.
    if (!this.watcher.shifted)
    {
      this.watcher.shiftToExpiry(this.monthPresent);
    }
    else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        // Places the field's left edge at 0 on API levels that support setLeft.
        this.watcher.numberField.setLeft(0);
      }
      this.watcher.numberField.requestFocus();
    }
    // Flipped here because shiftToExpiry only updates the flags on the zero-duration path.
    this.watcher.shifted = Boolean.valueOf(!this.watcher.shifted.booleanValue());
    this.watcher.animating = false;
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
    if (this.watcher.shifted) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.watcher.numberField.getLayoutParams();
      layoutParams.addRule(7, 0);
      layoutParams.setMargins(0, 0, 0, 0);

      this.watcher.expiryField.setVisibility(View.GONE);
      this.watcher.cvvField.setVisibility(View.GONE);
    }
  }
}
