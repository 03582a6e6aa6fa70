public final class Bounds
// BOUNDS CLASS
// ------------------------------------------------------------------
// This class defines the boundaries of a displayable rectangle (X1, Y1, X2, Y2).
// ------------------------------------------------------------------
{
    // LEFT, UPPER X EDGE
    public int left = 0;
    // TOP, UPPER Y EDGE
    public int top = 0;
    // RIGHT, LOWER X EDGE
    public int right = 0;
    // BOTTOM, LOWER Y EDGE
    public int bottom = 0;

    public Bounds(int _left, int _top, int _right, int _bottom) {
        left = _left;
        top = _top;
        right = _right;
        bottom = _bottom;
    }

    public Bounds() {
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    /**
     * Menu centers its items within this height. With top 0 and bottom 100 it is 100.
     */
    public final int getHeight() {
        return bottom - top;
    }
}
