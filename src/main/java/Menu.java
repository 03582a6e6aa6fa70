import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * When startAtZero is false, items[0] is neither drawn nor selectable, and selection runs from 1
 * to itemCount - 1.
 */
public final class Menu
// MENU CLASS
// ------------------------------------------------------------------
// This class draws menu items and tracks user options.
// ------------------------------------------------------------------
{
    // ARRAY OF MENU ITEMS
    private String[] items;
    // NUMBER OF MENU ITEMS
    private int itemCount;
    // SELECTED ITEM INDEX
    private int selected = 0;
    // MENU LOCATION
    private Bounds bounds;
    // MENU FONT
    private Font font;
    // DISPLAY Y VALUE
    private int textY;
    // MENU TOKEN FOR CALLBACK
    private int menuId = 0;
    // MENU MODE
    public boolean startAtZero = false;

    public Menu(int _menuId, String[] _items, int _itemCount, Bounds _bounds, Font _font) {
        menuId = _menuId;
        items = _items;
        itemCount = _itemCount;
        bounds = _bounds;
        font = _font;
        // The first layout and selection are always one-based. After changing startAtZero, call
        // resetSelection to recompute both.
        startAtZero = false;
        // CALCULATE Y TEXT POSITION
        computeTextY();
        // RESET CURSOR
        resetSelection();
    }

    // RESET SELECTION
    // ================================================================
    public final void resetSelection() {
        if (startAtZero) selected = 0;
        else selected = 1;
        computeTextY();
    }

    // CALCULATE Y TEXT POSITION
    // ================================================================
    private void computeTextY()
    // CENTER THE SHOWN ITEMS VERTICALLY IN THE BOUNDS, THEN SHIFT UP 15 PIXELS
    {
        if (startAtZero) {
            // Block height is itemCount lines plus 2 pixels between lines. With 4 items, font 12
            // and bounds height 100: (100 - (48 + 6)) / 2 = 23, then top is added and 15
            // subtracted.
            textY = (bounds.getHeight() - (font.getHeight() * itemCount + 2 * (itemCount - 1))) / 2;
        } else {
            // One-based mode lays out itemCount - 1 lines with one fewer gap.
            textY = (bounds.getHeight() - (font.getHeight() * (itemCount - 1) + 2 * (itemCount - 2))) / 2;
        }
        textY += bounds.top;
        textY -= 15;
    }

    // HANDLE INPUT
    // ================================================================
    public final void handleInput(GameScreen screen) {
        if (startAtZero) {
            // Keys 4, 5 and 6 step back, step forward and choose. Each flag is cleared so one
            // release acts only once.
            if (screen.keysReleased[4]) {
                screen.keysReleased[4] = false; // CONSUME INPUT
                selected--;
                // Selection wraps from the first item to the last and back.
                if (selected < 0) selected = itemCount - 1;
            }
            if (screen.keysReleased[5]) {
                screen.keysReleased[5] = false; // CONSUME INPUT
                selected++;
                if (selected >= itemCount) selected = 0;
            }
            if (screen.keysReleased[6]) {
                screen.keysReleased[6] = false; // CONSUME INPUT
                screen.handleMenuAction(menuId, selected);
            }
        } else { // ONE BASED
            if (screen.keysReleased[4]) {
                screen.keysReleased[4] = false; // CONSUME INPUT
                selected--;
                // Wrapping skips index 0 in this mode.
                if (selected < 1) selected = itemCount - 1;
            }
            if (screen.keysReleased[5]) {
                screen.keysReleased[5] = false; // CONSUME INPUT
                selected++;
                if (selected >= itemCount) selected = 1;
            }
            if (screen.keysReleased[6]) {
                screen.keysReleased[6] = false; // CONSUME INPUT
                screen.handleMenuAction(menuId, selected);
            }
        }
    }

    // DRAW METHOD
    // ================================================================
    public final void paint(Graphics g) {
        int x, y = textY;

        int start;
        if (startAtZero) start = 0;
        else start = 1;

        // DRAW OPTIONS
        for (int i = start; i < itemCount; i++) {
            // Each item is centered horizontally within the bounds.
            x = bounds.left + (bounds.right - bounds.left - font.stringWidth(items[i])) / 2;
            g.setFont(font);
            // Every item is drawn twice: a dark copy, then a lighter one offset by a pixel. The
            // selected item is white instead of light grey.
            if (i == selected) {
                g.setColor(64, 64, 64);
                g.drawString(items[i], x, y, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 255, 255);
                g.drawString(items[i], x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(64, 64, 64);
                g.drawString(items[i], x, y, Graphics.TOP | Graphics.LEFT);
                g.setColor(200, 200, 200);
                g.drawString(items[i], x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            }
            // Line spacing matches computeTextY: font height plus 2.
            y += font.getHeight() + 2;
        }

    }

}
