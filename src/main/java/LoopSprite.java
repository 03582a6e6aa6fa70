/*
 * A sprite of two rows and one column whose timer wraps back to zero once it exceeds its interval
 * of 60. isSecondRow reports whether row 1 is the one shown.
 */
import javax.microedition.lcdui.Image;

final class LoopSprite extends SpriteSheet
// LOOP SPRITE CLASS
// ------------------------------------------------------------------
// This class holds a two-row sprite with a looping timer.
// ------------------------------------------------------------------
{
    public LoopSprite(GameScreen _screen, Image _img) {
        // SETTINGS
        screen = _screen;
        setPosition(0, 0);
        setImage(_img);
        onInput(0);
        resetTimer(0);
        setInterval(60);
        // setImage must run first because setRows and setColumns divide its size, giving each
        // frame half the image height and its full width.
        setRows(2);
        setColumns(1);
        setRow(0);
        setColumn(0);
        activate(true);
    }

    public LoopSprite() {
        // SPRITE
        rows = 1;
        columns = 1;
        row = 0;
        column = 0;
        frameHeight = 1;
        frameWidth = 1;
    }

    public final boolean isSecondRow() {
        if (getRow() == 1) return true;
        return false;
    }

    public final void update(long time) {
        super.update(time);
        timer += time;
        if (timer > interval) {
            timer = 0;
        }
    }

}
