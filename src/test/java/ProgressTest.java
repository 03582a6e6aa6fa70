/*
 * Checks what the record store keeps across restarts for the player "Bo". A fresh new SaveData()
 * reads back the saved level, points, status and music setting. restart() stops the MIDlet the way
 * the host does and starts a new one on the same memory store, so whatever the new screen shows
 * must come from saved data. The last job writes level 10 directly in order to reach the win.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Progress in the record store across restarts of the MIDlet by its host, and the win. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest extends Phone {

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
        toMenu("Bo");
    }

    @Test
    public void job08LevelClearedSavesProgressAndStartsNextLevel() throws Exception {
        // Music is turned off first, so the saved record can be checked for musicOn false.
        choose("mainMenu", 2);
        assertFalse(((SaveData) get(screen, "settings")).musicOn);
        choose("mainMenu", 1);
        choose("subMenu", 1);
        waitFor(() -> state() == 7, 5000);
        set(screen, "enemiesLeft", 1);
        awaitTarget(false, true);
        press(FIRE);
        awaitState(9);
        SaveData saved = new SaveData();
        assertEquals(2, saved.level);
        assertEquals(1, saved.points);
        assertEquals(1, saved.status);
        assertFalse(saved.musicOn);
        waitFor(() -> state() == 6, 5000);
        assertEquals(2, intField("levelNumber"));
    }

    @Test
    public void job09SavedGameAfterRestartAndHostLifecycle() throws Exception {
        GameScreen first = screen;
        Thread thread = (Thread) get(first, "gameThread");
        // A second startApp on the same MIDlet must keep the same screen and the same game thread,
        // as on a resume after a pause.
        org.microemu.MIDletBridge.getMIDletAccess(midlet).startApp();
        assertSame(first, current());
        assertSame(thread, get(first, "gameThread"));

        // Restarting ends the old game thread and reports exactly one notifyDestroyed. The new
        // screen's music label, id 30, shows that the saved music setting was loaded.
        restart();
        thread.join(3000);
        assertFalse(thread.isAlive());
        assertEquals(1, destroyed);
        assertNotSame(first, screen);
        toMenu("Bo");
        assertEquals(Strings.get(30), ((String[]) get(screen, "menuItems"))[2]);
        assertFalse(musicPlaying());

        choose("mainMenu", 1);
        awaitState(5);
        // Sub-menu item 0 goes back to the menu. Item 2 loads the saved level 2 with 1 point, and
        // item 1 starts over on level 1 with 0 points.
        choose("subMenu", 0);
        awaitState(4);
        choose("mainMenu", 1);
        choose("subMenu", 2);
        awaitState(6);
        assertEquals(2, intField("levelNumber"));
        assertEquals(1, intField("score"));
        press(STAR);
        choose("mainMenu", 1);
        choose("subMenu", 1);
        awaitState(6);
        assertEquals(1, intField("levelNumber"));
        assertEquals(0, intField("score"));
    }

    @Test
    public void job10ClearingLevelTenRollsCreditsThenTheTable() throws Exception {
        SaveData saved = new SaveData();
        // Writing the record directly reaches level 10 without playing nine levels. The restart
        // makes the new MIDlet read it.
        saved.level = 10;
        saved.points = 40;
        saved.save();
        restart();
        toMenu("Bo");
        choose("mainMenu", 1);
        choose("subMenu", 2);
        waitFor(() -> state() == 7, 5000);
        assertEquals(10, intField("levelNumber"));
        set(screen, "enemiesLeft", 1);
        awaitTarget(false, true);
        press(FIRE);
        // Clearing level 10 leads from state 9 to the credits in state 11, which wait for FIRE,
        // and then to the table. There row 0 holds the 40 saved points plus the 1 for this kill.
        awaitState(9);
        waitFor(() -> state() == 11, 5000);
        Thread.sleep(300);
        assertEquals("the credits stay until fire", 11, state());
        press(FIRE);
        awaitState(12);
        assertEquals(0, ((NameEntry) get(screen, "nameEntry")).getSelected());
        assertEquals(41, ((LabelValue[]) get(get(screen, "nameEntry"), "rows"))[0].value);
        press(FIRE);
        awaitState(4);
    }
}
