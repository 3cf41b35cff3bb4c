/*
 * Sends an already built gesture with the send method matching the legacy click type: action,
 * navigation, download or exitPage. There is no default branch, so any other value sends nothing.
 */
package fr.mivaro.lapostemobile.compat.atinternet;

import com.atinternet.tag.ATParams;
import com.atinternet.tracker.Gesture;

public class GestureMapper {

    public static void sendGesture(Gesture gesture, ATParams.clicType clickType) {
        switch (clickType) {
            case action:
                gesture.sendTouch();
                break;
            case navigation:
                gesture.sendNavigation();
                break;
            case download:
                gesture.sendDownload();
                break;
            case exitPage:
                gesture.sendExit();
                break;
        }
    }
}
