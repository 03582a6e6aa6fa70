/*
 * Animates a one-row, four-column target through normal, shooting and hit states, driven each
 * frame by updateState with the shared PhaseTimer. A shot shows column 1, then column 2 if the
 * pattern is still attacking once the timer passes 160, then returns to normal and restarts
 * picking. A hit lowers the screen's health bar by one, vibrates for 500 and, after the same
 * delay, also returns to normal and restarts picking.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * Column shows the state: 0 normal, 1 and 2 shooting, 3 hit.
 */
final class TargetSprite extends SpriteSheet
// TARGET SPRITE CLASS
// ------------------------------------------------------------------
// This class animates the target and tracks its shooting and hit states.
// ------------------------------------------------------------------
{
    // SPRITE STATE
    private int state;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_SHOOT = 1;
    private static final int STATE_HIT = 2;

    public TargetSprite(GameScreen _screen, Image _img) {
        // SETTINGS
        screen = _screen;
        setPosition(0, 0);
        setImage(_img);
        onInput(0);
        resetTimer(0);
        setInterval(60);
        setRows(1);
        setColumns(4);
        setRow(0);
        setColumn(0);
        activate(true);
        resetState();
    }

    public TargetSprite() {
        // SPRITE
        rows = 1;
        columns = 1;
        row = 0;
        column = 0;
        frameHeight = 1;
        frameWidth = 1;
    }

    public final void resetState() {
        setColumn(0);
        state = STATE_NORMAL;
    }

    /**
     * Starts only from normal. A shot or hit already running is left alone.
     */
    public final void startShot() {
        if (state == STATE_HIT) return;
        if (state == STATE_SHOOT) return;
        setColumn(1);
        timer = 0;
        state = STATE_SHOOT;
    }

    public final void onHit() {
        if (state == STATE_HIT) return; // debounce
        setColumn(3);
        timer = 0;
        // Health drops by one per hit, since further calls are ignored until updateState clears
        // the hit state; ProgressBar clamps the value at 0.
        screen.healthBar.setValue(screen.healthBar.getValue() - 1);
        state = STATE_HIT;
        Display.getDisplay(screen.midlet).vibrate(500);
    }

    public final void updateState(PhaseTimer pattern, long time) {
        super.update(time);
        timer += time;
        if (state == STATE_SHOOT) {
            // Example: with ticks of 100 the timer passes 160 on the second tick, at 200, so each
            // shooting frame lasts two ticks.
            if (timer > 160) {
                if (column == 1) {
                    if (pattern.isAttacking()) {
                        // column 2 is in range because setColumns(4) gave four columns; assigning
                        // it directly leaves the shooting state unchanged.
                        column = 2;
                    } else {
                        resetState();
                    }
                } else if (column == 2) {
                    resetState();
                    pattern.startPicking();
                }
                timer = 0;
            }
        } else if (state == STATE_HIT) {
            if (timer > 160) {
                resetState();
                pattern.startPicking();
                timer = 0;
            }
        }
    }

}
