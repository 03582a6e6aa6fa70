/*
 * Draws a horizontal bar whose filled width is proportional to value out of max, inside a border.
 * setValue clamps into 0 to max and the bar starts full. paint draws the fill first, then a
 * half-brightness top and left edge, then the border rectangle over them.
 */
import javax.microedition.lcdui.Graphics;

public final class ProgressBar
// PROGRESS BAR CLASS
// ------------------------------------------------------------------
// This class draws the progress bar and keeps track of its value.
// ------------------------------------------------------------------
{
    // BOUNDING RECTANGLE
    private int x, y, width, height;
    // VALUE
    private int max, value;
    // BORDER COLOR
    private int redBorder, greenBorder, blueBorder;
    // FILL COLOR
    private int redFill, greenFill, blueFill;
    //
    private boolean visible;

    // CONSTRUCTOR METHOD
    // ================================================================
    public ProgressBar(int _x, int _y, int _w, int _h, int _max, int _rb, int _gb, int _bb, int _rf, int _gf, int _bf) {
        x = _x;
        y = _y;
        width = _w;
        height = _h;
        max = _max;
        // The bar starts full, at max.
        value = max;

        redBorder = _rb;
        greenBorder = _gb;
        blueBorder = _bb;

        redFill = _rf;
        greenFill = _gf;
        blueFill = _bf;

        visible = true;
    }

    // VALUE
    // ================================================================
    public final int getValue() {
        return value;
    }

    // SET
    // ================================================================
    public final void setValue(int val) {
        // Clamping keeps the fill width in paint between 0 and width; with max 10, setValue(-3)
        // stores 0 and setValue(12) stores 10.
        value = val;
        if (value < 0) value = 0;
        if (value > max) value = max;
    }

    // PAINT METHOD
    // ================================================================
    public final void paint(Graphics g) {
        if (!visible) return;
        g.setColor(redFill, greenFill, blueFill);
        // Multiplying before dividing keeps precision: value 3, width 50, max 10 gives 150 / 10 =
        // 15 pixels. max must not be 0 here.
        g.fillRect(x + 1, y + 1, (value * width / max), height);

        // BORDER DRAW
        g.setColor(redBorder / 2, greenBorder / 2, blueBorder / 2);
        g.drawLine(x, y, x + width, y);
        g.drawLine(x, y, x, y + height);
        g.setColor(redBorder, greenBorder, blueBorder);

        g.drawRect(x + 1, y + 1, width, height);
    }
}
