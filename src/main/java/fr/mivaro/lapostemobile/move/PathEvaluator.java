package fr.mivaro.lapostemobile.move;

import android.animation.TypeEvaluator;

/**
 * Evaluates the position between two points of an AnimatorPath: along the line for a line point; a
 * move point is reached at once.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {

    @Override
    public PathPoint evaluate(float t, PathPoint startValue, PathPoint endValue) {
        if (endValue.mOperation == PathPoint.LINE) {
            return PathPoint.moveTo(startValue.mX + t * (endValue.mX - startValue.mX),
                    startValue.mY + t * (endValue.mY - startValue.mY));
        }
        return endValue;
    }
}
