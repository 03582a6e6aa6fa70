/*
 * Draws one frame of a sheet image laid out as a grid of rows and columns. setImage treats the
 * whole image as one frame, then setRows and setColumns divide its size and setRow, setColumn or
 * setState choose the cell. paint clips to one frame, offsets the image so that cell lands at x,
 * y, then resets the clip to the full screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SpriteSheet extends Actor
// SPRITE SHEET CLASS
// ------------------------------------------------------------------
// This class changes the bitmap depending on column and row and determines the draw location of the sprite.
// ------------------------------------------------------------------
{
    //
    protected int rows = 1;
    protected int columns = 1;
    protected int row = 0;
    protected int column = 0;
    protected int frameHeight = 1;
    protected int frameWidth = 1;
    // FRAME NUMBER LAST SET
    private int state = 0;

    public SpriteSheet() {
        setVisible(true);
    }

    public final void setImage(Image _img) {
        image = _img;
        frameHeight = image.getHeight();
        frameWidth = image.getWidth();
    }

    public final int getColumns() {
        return columns;
    }

    public final int getRow() {
        return row;
    }

    public final boolean setRows(int _rows) {
        if (_rows < 1) return false;
        // Needs an image already set; integer division drops leftover pixels, so a 50-pixel-high
        // image in 3 rows gives 16-pixel frames.
        int fr = image.getHeight() / _rows;
        if (fr < 1) return false;
        rows = _rows;
        row = 0;
        frameHeight = fr;
        return true;
    }

    public final boolean setColumns(int _columns) {
        if (_columns < 1) return false;
        int fw = image.getWidth() / _columns;
        if (fw < 1) return false;
        columns = _columns;
        column = 0;
        frameWidth = fw;
        return true;
    }

    public final boolean setRow(int _row) {
        if (_row >= rows) return false;
        if (_row < 0) return false;
        // Also returns false when the row is unchanged, so true means the row actually changed.
        if (_row == row) return false;
        row = _row;
        return true;
    }

    public final boolean setColumn(int _col) {
        if (_col >= columns) return false;
        if (_col < 0) return false;
        if (_col == column) return false;
        column = _col;
        return true;
    }

    /**
     * Shows frame n, split into row and column as TimedSprite.onInput splits it, and keeps n for
     * getState.
     */
    public final void setState(int _state) {
        state = _state;
        // With 4 columns, state 6 gives row 1 and column 2; an out-of-range row is left unchanged.
        setRow(_state / columns);
        setColumn(_state % columns);
    }

    public final int getState() {
        return state;
    }

    public void update(long time) {
        super.update(time);
    }

    public final void paint(Graphics g) {
        if (!isActive()) return;
        g.setClip(x, y, frameWidth, frameHeight);
        // For column 2 with 20-pixel frames the image is drawn 40 pixels left of x, putting that
        // cell under the clip.
        g.drawImage(image, x - (frameWidth * column), y - (frameHeight * row), Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, screen.getWidth(), screen.getHeight());
    }

}
