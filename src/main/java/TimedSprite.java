import javax.microedition.lcdui.Image;

final class TimedSprite extends SpriteSheet
// TIMED SPRITE CLASS
// ------------------------------------------------------------------
// This class generates an animation based on timer.
// ------------------------------------------------------------------
{
    // SHOTS FIRED AT THE TARGET
    private int shots = 0;

    public TimedSprite(GameScreen _screen, Image _img) {
        // SETTINGS
        screen = _screen;
        setPosition(0, 0);
        setImage(_img);
        onInput(0);
        resetTimer(0);
        setInterval(1000);
        setRows(2);
        setColumns(4);
        setRow(0);
        setColumn(0);
        setVisible(true);
        activate(true);
    }

    public TimedSprite() {
        // SPRITE
        rows = 1;
        columns = 1;
        row = 0;
        column = 0;
        frameHeight = 1;
        frameWidth = 1;
    }

    public final void setDelay(int _delay) {
        interval = _delay;
    }

    public final void setShots(int _shots) {
        shots = _shots;
    }

    public final boolean isCivilian() {
        // Civilians are row 1, columns 1 to 3. With 4 columns these are frames 5, 6 and 7.
        if (row == 1) {
            if (column == 1 || column == 2 || column == 3) {
                return true;
            }
        }
        return false;
    }

    public final void onInput(int input) {
        timer = 0;
        // Splits a frame number into row and column. With 4 columns, input 6 selects row 1, column
        // 2.
        setRow(input / getColumns());
        setColumn(input % getColumns());
    }

    public final void tickAndFire(TargetSprite target, PhaseTimer pattern, long time) {
        super.update(time);
        timer += time;
        // Once per interval (1000 by default), a visible enemy, not a civilian, hits the target
        // while the pattern is attacking.
        if (timer > interval) {
            if (!isCivilian()) {
                if (pattern.isAttacking()) {
                    if (isVisible()) target.onHit();
                }
            }
            timer = 0;
        }
    }

}
