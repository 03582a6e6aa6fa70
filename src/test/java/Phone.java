import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/**
 * Starts the real MIDlet in MicroEmulator's headless host and drives it as a user does: keys on
 * the game screen, OK on the name form. Private game state is read by reflection.
 */
class Phone {

    static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, FIRE = Canvas.KEY_NUM5, STAR = Canvas.KEY_STAR,
            POUND = Canvas.KEY_POUND;

    static EliminatorEliteMIDlet midlet;
    static GameScreen screen;
    // notifyDestroyed calls that reached the host
    static volatile int destroyed = 0;

    static void start() throws Exception {
        Logger.addAppender(new LoggerAppender() {
            public void append(LoggingEvent event) {
                if ("notifyDestroyed".equals(event.getMessage())) destroyed++;
            }
        });
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "EliminatorEliteMIDlet"});
        attach();
    }

    /** Finds the MIDlet the host runs now and its game screen. */
    static void attach() throws Exception {
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof EliminatorEliteMIDlet
                && current() instanceof GameScreen, 5000);
        midlet = (EliminatorEliteMIDlet) MIDletBridge.getCurrentMIDlet();
        screen = (GameScreen) current();
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Title, fire, OK on the name form with the given text: the main menu. */
    static void toMenu(String name) throws Exception {
        waitFor(() -> state() == 3, 10000);
        press(FIRE);
        waitFor(() -> current() instanceof NameForm, 2000);
        NameForm form = (NameForm) current();
        ((javax.microedition.lcdui.TextField) get(form, "nameField")).setString(name);
        form.commandAction((Command) get(form, "okCommand"), form);
        waitFor(() -> state() == 4 && current() == screen, 2000);
    }

    /** Stops the MIDlet as the host does and starts a new one on the same record store. */
    static void restart() throws Exception {
        // On a thread of its own, as the host's launcher leaves its MIDlet context on the caller
        Thread host = new Thread(() -> ((org.microemu.app.Common) MIDletBridge.getMicroEmulator()).initMIDlet(true));
        host.start();
        host.join();
        attach();
    }

    /**
     * Waits for the door to open on an enemy, or on a civilian. With keepHealth the health bar is
     * topped up meanwhile, so unshot enemies do not end the game.
     */
    static void awaitTarget(boolean civilian, boolean keepHealth) throws Exception {
        LoopSprite door = (LoopSprite) get(screen, "door");
        TimedSprite target = (TimedSprite) get(screen, "target");
        waitFor(() -> {
            if (keepHealth) screen.healthBar.setValue(3);
            return door.getState() == 1 && door.isSecondRow() && target.isVisible()
                    && target.isCivilian() == civilian && ((PhaseTimer) get(screen, "pattern")).isAttacking();
        }, 180000);
    }

    /** Holds the key for a few frames, then waits until the game has taken its release. */
    static void press(int key) throws Exception {
        int slot = key == UP ? 4 : key == DOWN ? 5 : key == FIRE ? 6 : key == STAR ? 0 : 1;
        screen.keyPressed(key);
        Thread.sleep(100);
        screen.keyReleased(key);
        long end = System.currentTimeMillis() + 400;
        while (screen.keysReleased[slot] && System.currentTimeMillis() < end) Thread.sleep(5);
        Thread.sleep(50);
    }

    /** Moves the selection of the shown menu to the item and picks it. */
    static void choose(String menu, int item) throws Exception {
        Menu m = (Menu) get(screen, menu);
        while ((Integer) get(m, "selected") != item) press(DOWN);
        press(FIRE);
    }

    static boolean musicPlaying() {
        javax.microedition.media.Player p =
                (javax.microedition.media.Player) get(get(screen, "music"), "p");
        return p != null && p.getState() == javax.microedition.media.Player.STARTED;
    }

    /** Waits for the game to reach the state; a menu action may load music first. */
    static void awaitState(int state) throws Exception {
        waitFor(() -> state() == state, 3000);
    }

    static int state() {
        return (Integer) get(screen, "state");
    }

    static int intField(String name) {
        return (Integer) get(screen, name);
    }

    static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }

    private static Field field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new AssertionError("no field " + name);
    }

    static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(5);
        }
    }
}
