import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The high-score table: five rows of name and score, held in memory. reset enters the held score
 * under the name from the NameForm and selects its row, or selects -1 when it enters no row.
 */
public final class NameEntry
// NAME ENTRY CLASS
// ------------------------------------------------------------------
// This class keeps and draws the high-score table.
// ------------------------------------------------------------------
{
    // NAME SOURCE
    private NameForm form;
    // SCREEN SIZE
    private int width, height;
    // TABLE FONT
    private Font font;
    // TABLE ROWS
    private LabelValue[] rows = new LabelValue[5];
    // SCORE TO ENTER
    private int score = 0;
    // ROW OF THE LAST ENTRY
    private int selected = -1;

    public NameEntry(NameForm _form, int _width, int _height, Font _font) {
        form = _form;
        width = _width;
        height = _height;
        font = _font;
        for (int i = 0; i < rows.length; i++)
            rows[i] = new LabelValue();
    }

    public final void setScore(int _score) {
        score = _score;
    }

    // ENTER SCORE
    // ================================================================
    public final void reset() {
        selected = -1;
        for (int i = 0; i < rows.length; i++) {
            // The score goes above the first row it beats; the rows below move down one and the
            // last falls off.
            if (score > rows[i].value) {
                for (int j = rows.length - 1; j > i; j--)
                    rows[j] = rows[j - 1];
                rows[i] = new LabelValue(form.getName(), score);
                selected = i;
                return;
            }
        }
    }

    public final int getSelected() {
        return selected;
    }

    // DRAW METHOD
    // ================================================================
    public final void paint(Graphics g) {
        int lineHeight = font.getHeight() + 2;
        // The title and the five rows, centered as one block.
        int y = (height - lineHeight * (rows.length + 1)) / 2;
        g.setFont(font);
        for (int i = -1; i < rows.length; i++) {
            String text;
            if (i < 0) text = Strings.get(2);
            else text = (i + 1) + ". " + rows[i].label + " " + rows[i].value;
            int x = (width - font.stringWidth(text)) / 2;
            // A dark copy, then a lighter one offset by a pixel: white for the title and the
            // selected row, light grey for the others.
            g.setColor(64, 64, 64);
            g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
            if (i < 0 || i == selected) g.setColor(255, 255, 255);
            else g.setColor(200, 200, 200);
            g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            y += lineHeight;
        }
    }
}
