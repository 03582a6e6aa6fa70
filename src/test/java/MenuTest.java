/*
 * Drives one MIDlet instance through its start, the name form, each main-menu item and finally
 * Exit. The jobs share Phone's static midlet and screen, and NAME_ASCENDING runs them by their
 * number, so each job starts where the previous one left the game, mostly back in state 4 with the
 * main menu shown. The host is started once for the whole class.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start, name, the main menu and its items, then Exit: one MIDlet, in this order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends Phone {

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    @Test
    public void job01StartShowsLogoIntroThenBlinkingTitleWithMusic() throws Exception {
        long t0 = System.currentTimeMillis();
        waitFor(() -> state() == 2, 5000);
        // 2500 ms rather than 3000 leaves slack for the time spent polling before the first wait
        // began.
        assertTrue("logo 3 s", System.currentTimeMillis() - t0 >= 2500);
        waitFor(() -> state() == 3, 5000);
        // The flag is read once; the test then waits up to a second for it to flip, which shows
        // that the title blinks rather than just being drawn once.
        boolean blink = (Boolean) get(screen, "blinkOn");
        waitFor(() -> (Boolean) get(screen, "blinkOn") != blink, 1000);
        assertTrue(musicPlaying());
    }

    @Test
    public void job02NameFormKeepsTypedNameOrGivesPlayer() throws Exception {
        // An empty name is confirmed first, so the form must fall back to "Player". A typed name,
        // confirmed with the same OK command, must then be kept.
        toMenu("");
        NameForm form = (NameForm) get(screen, "nameForm");
        assertEquals("Player", form.getName());
        ((javax.microedition.lcdui.TextField) get(form, "nameField")).setString("Tester");
        form.commandAction((javax.microedition.lcdui.Command) get(form, "okCommand"), form);
        assertEquals("Tester", form.getName());
        awaitState(4);
    }

    @Test
    public void job03MainMenuWrapsAndHidesResumeWithoutGame() throws Exception {
        Menu menu = (Menu) get(screen, "mainMenu");
        // With no game running, the selection starts at 1, so item 0 is skipped. UP from 1 wraps
        // to 8, and DOWN from 8 wraps back to 1, never landing on 0.
        assertFalse(menu.startAtZero);
        assertEquals(1, get(menu, "selected"));
        press(UP);
        assertEquals(8, get(menu, "selected"));
        press(DOWN);
        assertEquals(1, get(menu, "selected"));
    }

    @Test
    public void job12HighScoresShowTableAndFireReturns() throws Exception {
        choose("mainMenu", 4);
        awaitState(12);
        press(FIRE);
        awaitState(4);
    }

    @Test
    public void job13MusicToggleStopsAndStartsLoop() throws Exception {
        // The array is read before the toggle, so these assertions only pass if the menu rewrites
        // the labels in this same array. The first pick shows id 30 with the music stopped; a
        // second FIRE on the same item shows id 29 and restarts it.
        String[] items = (String[]) get(screen, "menuItems");
        choose("mainMenu", 2);
        assertEquals(Strings.get(30), items[2]);
        assertFalse(musicPlaying());
        press(FIRE);
        assertEquals(Strings.get(29), items[2]);
        assertTrue(musicPlaying());
    }

    @Test
    public void job14SoundToggleChangesLabelAndSetting() throws Exception {
        String[] items = (String[]) get(screen, "menuItems");
        choose("mainMenu", 3);
        // After the first pick the label is id 31 and soundOn is true; the second FIRE must switch
        // the label to id 32.
        assertEquals(Strings.get(31), items[3]);
        assertTrue(((SaveData) get(screen, "settings")).soundOn);
        press(FIRE);
        assertEquals(Strings.get(32), items[3]);
    }

    @Test
    public void job15HelpShowsKeypadAndFireReturns() throws Exception {
        choose("mainMenu", 5);
        awaitState(10);
        press(FIRE);
        awaitState(4);
    }

    @Test
    public void job16AboutAlertStaysUntilDismissed() throws Exception {
        choose("mainMenu", 6);
        waitFor(() -> current() instanceof Alert, 2000);
        Alert alert = (Alert) current();
        assertEquals(Alert.FOREVER, alert.getTimeout());
        // Id 37 is the version and help text in Strings.
        assertEquals(Strings.get(37), alert.getString());
        // An alert with a FOREVER timeout never leaves by itself, so the test puts the game screen
        // back. Later jobs press keys on that screen.
        javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(screen);
        waitFor(() -> current() == screen, 2000);
    }

    @Test
    public void job17CreditsScrollAndFireReturns() throws Exception {
        choose("mainMenu", 7);
        awaitState(11);
        // creditsY must drop within a second, which shows the credits scroll upward.
        int y = intField("creditsY");
        waitFor(() -> intField("creditsY") < y, 1000);
        press(FIRE);
        awaitState(4);
    }

    @Test
    public void job18ExitEndsLoopReleasesMusicAndReportsOnce() throws Exception {
        // The thread is taken before Exit so that it can still be joined afterwards.
        Thread thread = (Thread) get(screen, "gameThread");
        choose("mainMenu", 8);
        thread.join(3000);
        assertFalse(thread.isAlive());
        assertNull(get(get(screen, "music"), "p"));
        waitFor(() -> destroyed == 1, 2000);
        // Waiting another 300 ms and checking the count again shows that no second notifyDestroyed
        // reaches the host from another shutdown path.
        Thread.sleep(300);
        assertEquals(1, destroyed);
    }
}
