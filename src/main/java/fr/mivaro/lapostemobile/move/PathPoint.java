package fr.mivaro.lapostemobile.move;

/**
 * A point of an AnimatorPath, with the way the path reaches it: a jump or a straight line.
 */
public class PathPoint {

    public static final int MOVE = 0;
    public static final int LINE = 1;

    public float mX, mY;
    public int mOperation;

    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }

    public static PathPoint lineTo(float x, float y) {
        return new PathPoint(LINE, x, y);
    }
}
