// Stand-in: an AT Internet screen hit, not served. Plain replacement so the app's code runs:
// sendView sends nothing.
package com.atinternet.tracker;

public class Screen {
    public Screen setName(String name) {
        return this;
    }

    public Screen setLevel2(int level2) {
        return this;
    }

    public Screen setIsBasketScreen(boolean isBasketScreen) {
        return this;
    }

    public void sendView() {
    }
}
