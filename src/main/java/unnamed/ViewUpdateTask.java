/*
 * UI-thread task, posted by CardDetectionState.handleResult, that shows engine.sensorFlag on the
 * four side indicators of CardScanView and changes the overlay depending on whether the card is in
 * frame. The flag is read when the task runs, so it shows the latest stored bits rather than those
 * present when it was posted.
 */
package unnamed;

import android.view.View;

final class ViewUpdateTask implements Runnable {

    private CardDetectionState state;
    private final CardScanView layout;

    ViewUpdateTask(CardDetectionState state, CardScanView layout) {
        this.state = state;
        this.layout = layout;
    }

    @Override
    public final void run() {
        // Indicate each side of the card can be seen or not
        if ((state.engine.sensorFlag & 0x80) == 0x80) {
            // Bit 0x80 drives the top indicator, 0x40 the bottom, 0x20 the right and 0x10 the
            // left. For example, 0xA0 shows top and right and hides bottom and left.
            layout.getTopIndicator().setVisibility(View.VISIBLE);
        } else {
            layout.getTopIndicator().setVisibility(View.INVISIBLE);
        }
        if ((state.engine.sensorFlag & 0x40) == 0x40) {
            layout.getBottomIndicator().setVisibility(View.VISIBLE);
        } else {
            layout.getBottomIndicator().setVisibility(View.INVISIBLE);
        }
        if ((state.engine.sensorFlag & 0x20) == 0x20) {
            layout.getRightIndicator().setVisibility(View.VISIBLE);
        } else {
            layout.getRightIndicator().setVisibility(View.INVISIBLE);
        }
        if ((state.engine.sensorFlag & 0x10) == 0x10) {
            layout.getLeftIndicator().setVisibility(View.VISIBLE);
        } else {
            layout.getLeftIndicator().setVisibility(View.INVISIBLE);
        }

        // Check if card is fully in frame
        if (state.engine.isCardInFrame(state.engine.getNativeHandle())) {
            // When the card is in frame, alpha 0f is passed for the overlay; otherwise the
            // layout's highlight is switched off.
            ScanResultState.setViewAlpha(layout.overlay, 0f);
        } else {
            layout.setHighlighted(false);
        }
    }
}
