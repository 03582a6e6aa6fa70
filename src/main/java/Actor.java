/*
 * Holds the shared state of an on-screen sprite: its position, an active flag, a visibility flag,
 * and a timer with its interval and image. Subclasses read these protected fields directly and
 * advance timer from their own update methods. The base update does no work of its own.
 */
import javax.microedition.lcdui.Image;

public class Actor
// ACTOR CLASS
// ------------------------------------------------------------------
// This class holds the position, timer and image of a sprite.
// ------------------------------------------------------------------
{
    /**
     * Set by subclass constructors; SpriteSheet.paint reads its width and height to restore the
     * clip after each frame.
     */
    protected GameScreen screen = null;
    // SCREEN POSITION
    protected int x = 0;
    protected int y = 0;
    // ACTIVE
    private boolean active = true;
    // TIMER
    protected long timer = 0;
    protected long interval = 15;
    //
    protected Image image = null;
    //
    private boolean visible = true;

    public Actor() {
        x = 0;
        image = null;
        active = true;
        timer = 0;
        interval = 15;
    }

    public final void setVisible(boolean visibility) {
        visible = visibility;
    }

    public final boolean isVisible() {
        return visible;
    }

    public void onInput(int input) {
    }

    public final void resetTimer(long to) {
        timer = to;
    }

    public final void setInterval(long interv) {
        interval = interv;
    }

    public final void activate(boolean b) {
        active = b;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setPosition(int _x, int _y) {
        x = _x;
        y = _y;
    }

    public void update(long elapsed) {
        if (!active) return;
    }

}
