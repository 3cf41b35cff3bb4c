package com.ad4screen.sdk.service.modules.push.noop;

import android.os.Bundle;

import com.ad4screen.sdk.service.modules.push.PushHandler;

/**
 * Implements every PushHandler call as a no-op. isEnabled always reports false, and setEnabled
 * never changes that.
 */
public class NoOpPushHandler implements PushHandler {
    @Override
    public void reset() {
    }

    @Override
    public void updateRegistration(Bundle bundle) {
    }

    @Override
    public void handleMessage(Bundle bundle) {
    }

    @Override
    public void openedPush(Bundle bundle) {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
    }
}
