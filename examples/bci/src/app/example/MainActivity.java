/*
 * Fetches a local address during onCreate, after the base call, and keeps the resulting status
 * code, or -1, in status.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = Fetcher.fetch("http://localhost/");
    }
}
