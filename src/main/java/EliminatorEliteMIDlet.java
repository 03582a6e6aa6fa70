/*
 * Runs the MIDlet lifecycle around one GameScreen. startApp asks AppState for a start state: for 0
 * it builds a new screen and shows it, for 2 it calls showScreen without rebuilding. showScreen
 * sets the screen current and runs init once per created screen. shutdown stops the screen's
 * thread and then tells the platform the MIDlet is destroyed unless AppState reports the exit is
 * already handled; destroyApp may still refuse by throwing.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class EliminatorEliteMIDlet extends MIDlet {

    private GameScreen screen;
    public boolean exitRequested;
    private boolean initialized;

    public void pauseApp() {
    }

    protected void showScreen() {
        // Cleared only by createScreen; without this guard a repeated startApp would call init on
        // the same screen again.
        if (initialized) return;
        initialized = true;
        exitRequested = false;
        Display.getDisplay(this).setCurrent(screen);
        screen.init();
    }

    public void shutdown(boolean unconditional) throws MIDletStateChangeException {
        if (screen != null) screen.stopThread();
        exitIfNotHandled();
    }

    protected static Image loadImage(String name) {
        Image image = null;
        try {
            // Images are read from the jar root with a .png suffix, so loadImage("x") reads
            // /x.png; an IOException yields null.
            image = Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            System.out.println("Image " + name + " could not be loaded.");
        }
        return image;
    }

    public void createScreen() {
        screen = null;
        initialized = false;
        exitRequested = false;
        screen = new GameScreen(this, Display.getDisplay(this));
    }

    protected final void startApp() throws MIDletStateChangeException {
        int state = AppState.startState(this);
        if (state == 0) {
            createScreen();
            showScreen();
        } else if (state == 2) {
            showScreen();
        }
    }

    protected final void destroyApp(boolean unconditional)
            throws MIDletStateChangeException {
        shutdown(unconditional);
        if (AppState.refuseDestroy(unconditional))
            throw new MIDletStateChangeException();
    }

    public final void shutdownQuietly(boolean unconditional) {
        try {
            shutdown(unconditional);
        } catch (MIDletStateChangeException e) {
        }
    }

    /**
     * Notifies the platform that the MIDlet is destroyed unless AppState
     * reports that the exit is already handled.
     */
    public final void exitIfNotHandled() {
        if (!AppState.isExitHandled()) notifyDestroyed();
    }
    

}
