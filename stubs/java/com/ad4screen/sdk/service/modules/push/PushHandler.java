// Stand-in: the Accengage (A4S) push handler interface, not served. Plain replacement so the
// vendored NoOpPushHandler compiles.
package com.ad4screen.sdk.service.modules.push;

import android.os.Bundle;

public interface PushHandler {
    void reset();

    void updateRegistration(Bundle bundle);

    void handleMessage(Bundle bundle);

    void openedPush(Bundle bundle);

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
