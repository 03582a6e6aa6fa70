/**
 * Cycles PICK, then WALK (one step per walkDuration), then TARGET, then ATTACK, then back to
 * PICK.
 */
public final class PhaseTimer
// PHASE TIMER CLASS
// ------------------------------------------------------------------
// This class switches through multiple phases and states.
// ------------------------------------------------------------------
{
    private GameScreen game;

    /**
     * position starts at 1 and moves one unit per completed walk step toward target, which is
     * drawn as game.randomInt(12) + 1; step holds the direction, +1 or -1.
     */
    private int position;
    private int target;
    private int step;

    private long walkElapsed;
    private long aimElapsed;
    private long fireElapsed;
    private long pickElapsed;

    /**
     * Fixed by reset and compared against summed tick values: 1500 per walk step, 100 to aim, 2500
     * of attack and 100 to pick.
     */
    private long walkDuration;
    private long aimDuration;
    private long fireDuration;
    private long pickDuration;

    private int phase;
    private static final int PHASE_WALK = 0;
    private static final int PHASE_TARGET = 1;
    private static final int PHASE_ATTACK = 2;
    private static final int PHASE_PICK = 3;

    public PhaseTimer(GameScreen screen) {
        game = screen;
        reset();
    }

    public final void reset() {
        position = 1;
        step = 0;

        walkElapsed = 0;
        aimElapsed = 0;
        fireElapsed = 0;
        pickElapsed = 0;

        walkDuration = 1500;
        aimDuration = 100;
        fireDuration = 2500;
        pickDuration = 100;

        // Starting in PICK makes the first target be chosen after pickDuration, before any
        // walking.
        phase = PHASE_PICK;
    }

    /**
     * PHASE_WALK is the phase in which position walks toward target, so it counts as moving.
     */
    public final boolean isMoving() {
        return (phase == PHASE_WALK);
    }

    public final boolean isAttacking() {
        return (phase == PHASE_ATTACK);
    }

    public final int getPosition() {
        return position;
    }

    public final int getStep() {
        return step;
    }

    public final void startPicking() {
        // Ignored when already picking, so repeated calls do not restart pickElapsed; TargetSprite
        // calls this to cut an attack short.
        if (phase == PHASE_PICK) return;
        pickElapsed = 0;
        phase = PHASE_PICK;
    }

    public final void tick(long elapsed) {
        int next;
        if (phase == PHASE_WALK) {
            walkElapsed += elapsed;
            // Example: with ticks of 500, a step lands on every third tick, so going from 1 to 4
            // takes three steps, 4500 in all. Resetting to 0 drops any overshoot.
            if (walkElapsed >= walkDuration) {
                walkElapsed = 0;
                position += step;
                // Equality is enough because position moves one unit toward target per step and
                // cannot pass it.
                if (position == target) {
                    if (phase != PHASE_TARGET) {
                        aimElapsed = 0;
                        phase = PHASE_TARGET;
                    }
                }
            }

        } else if (phase == PHASE_TARGET) {
            aimElapsed += elapsed;
            if (aimElapsed >= aimDuration) {
                aimElapsed = 0;
                if (phase != PHASE_ATTACK) {
                    fireElapsed = 0;
                    phase = PHASE_ATTACK;
                }
            }

        } else if (phase == PHASE_ATTACK) {
            fireElapsed += elapsed;
            if (fireElapsed >= fireDuration) {
                fireElapsed = 0;
                // The attack ends by returning to PICK, which also resets pickElapsed.
                startPicking();
            }

        } else if (phase == PHASE_PICK) {
            pickElapsed += elapsed;
            if (pickElapsed >= pickDuration) {
                pickElapsed = 0;

                // PICK NEW POINT
                next = position;
                // Redraws until the point differs from position, so every walk has at least one
                // step and step is always set afresh.
                while (next == position) {
                    next = game.randomInt(12) + 1;
                }

                if (phase != PHASE_WALK) {
                    if (position != next) {
                        target = next;
                        if (target > position) {
                            step = 1;
                        } else if (target < position) {
                            step = -1;
                        }
                        walkElapsed = 0;
                        phase = PHASE_WALK;
                    }
                }
            }
        }
    }
}
