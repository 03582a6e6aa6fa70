import javax.microedition.midlet.MIDlet;

/**
 * Start and exit decisions for the MIDlet. Each new MIDlet instance gets a first start; the exit
 * is reported once, by whichever shutdown path asks first.
 */
public final class AppState
// APP STATE CLASS
// ------------------------------------------------------------------
// This class decides how the MIDlet starts and exits.
// ------------------------------------------------------------------
{
    // MIDLET STARTED LAST
    private static MIDlet started = null;
    // EXIT ALREADY REPORTED
    private static boolean exitHandled = false;

    private AppState() {
    }

    /**
     * 0 on the first start of a MIDlet, 2 on every later startApp (a resume after pauseApp).
     */
    public static int startState(MIDlet midlet) {
        if (started == midlet) return 2;
        started = midlet;
        return 0;
    }

    /**
     * shutdown has already stopped the game thread and reported the exit, so nothing keeps the
     * MIDlet.
     */
    public static boolean refuseDestroy(boolean unconditional) {
        return false;
    }

    /**
     * False the first time, true after that, so notifyDestroyed runs once.
     */
    public static boolean isExitHandled() {
        if (exitHandled) return true;
        exitHandled = true;
        return false;
    }
}
