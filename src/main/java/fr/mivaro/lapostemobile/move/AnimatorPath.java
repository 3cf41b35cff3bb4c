package fr.mivaro.lapostemobile.move;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A path of points for an ObjectAnimator using PathEvaluator.
 */
public class AnimatorPath {

    private final ArrayList<PathPoint> mPoints = new ArrayList<PathPoint>();

    /**
     * The animated object jumps to (x, y).
     */
    public void moveTo(float x, float y) {
        mPoints.add(PathPoint.moveTo(x, y));
    }

    /**
     * The animated object goes in a straight line to (x, y).
     */
    public void lineTo(float x, float y) {
        mPoints.add(PathPoint.lineTo(x, y));
    }

    public Collection<PathPoint> getPoints() {
        return mPoints;
    }
}
