// Stand-in: an AT Internet click hit, not served. Plain replacement so the app's code runs:
// the send methods send nothing.
package com.atinternet.tracker;

public class Gesture {

    public Gesture setLevel2(int level2) {
        return this;
    }

    public void sendTouch() {
    }

    public void sendNavigation() {
    }

    public void sendDownload() {
    }

    public void sendExit() {
    }
}
