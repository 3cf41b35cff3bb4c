/*
 * Turns raw device-angle events into one of three scan sides and notifies the listener only when
 * the side changes. The current side starts at BOTTOM. setListener must be called before events
 * arrive, because notifyScan calls the listener without a null check.
 */
package scanpay.it.manager;

import android.content.Context;
import android.view.OrientationEventListener;

import unnamed.OrientationListener;

public final class OrientationManager extends OrientationEventListener
{
    private OrientationListener listener;
    private OrientationScan currentScan;

    private void notifyScan (OrientationScan scan, char code)
    {
        // Locked so the stored side and the notification it triggers stay paired if events
        // overlap.
        synchronized (this)
        {
            currentScan = scan;
            listener.onOrientation(currentScan, code);
        }
    }

    public final void setListener (OrientationListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onOrientationChanged(int orientation)
    {
        // For example, 90 degrees gives RIGHT and 270 gives LEFT, while 10 or 350 gives BOTTOM.
        // Angles in the gaps (70, 120 to 250, 290 to 340) and the unknown value -1 leave the side
        // unchanged.
        if ((orientation > 70 && orientation < 120) && currentScan != OrientationScan.RIGHT)
        {
            notifyScan(OrientationScan.RIGHT, '\u00c0');
        }
        else if ((orientation > 250 && orientation < 290) && currentScan != OrientationScan.LEFT)
        {
            notifyScan(OrientationScan.LEFT, '\u0080');
        }
        else if (((orientation < 70 && orientation >= 0) || orientation > 340) && currentScan != OrientationScan.BOTTOM)
        {
            notifyScan(OrientationScan.BOTTOM, '\0');
        }
    }

    public OrientationManager(Context context)
    {
        super(context);
        currentScan = OrientationScan.BOTTOM;
    }

    /** The side of the screen the card's long edge rests on: the bottom (held flat), left or right. */
    public enum OrientationScan { BOTTOM, LEFT, RIGHT }
}
