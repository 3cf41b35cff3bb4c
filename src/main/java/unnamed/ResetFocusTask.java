/*
 * TimerTask that clears CardDetectionState.focusRequested on the timer thread, letting a later
 * frame with edges request autofocus again.
 */
package unnamed;

import java.util.TimerTask;

final class ResetFocusTask extends TimerTask {

    private CardDetectionState owner;

    ResetFocusTask(CardDetectionState pOwner) {
        owner = pOwner;
    }

    @Override
    public final void run() {
        ((CardDetectionState) owner).focusRequested = false;
    }
}
