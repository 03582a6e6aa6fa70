/*
 * Plays one MIDlet on level 1 as the player "Ace". The letter prefixes fix the order under
 * NAME_ASCENDING, so each job starts from the state the previous one left, such as play in state 7
 * or the menu in state 4. Private fields such as magazine, enemiesLeft, score and civiliansHit are
 * read or set by reflection. awaitTarget holds each shot until the door is open on a known kind of
 * target.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A new game on level 1: play, the in-game menu, pause, reload, then two games over. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends Phone {

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
        toMenu("Ace");
    }

    @Test
    public void a_job04PlayShowsLevelBannerThenStartsPlay() throws Exception {
        // With no game running, item 1 goes straight to the level banner in state 6, with no
        // sub-menu in between.
        choose("mainMenu", 1);
        awaitState(6);
        assertEquals(1, intField("levelNumber"));
        long t0 = System.currentTimeMillis();
        waitFor(() -> state() == 7, 5000);
        assertTrue("banner 3 s", System.currentTimeMillis() - t0 >= 2500);
    }

    @Test
    public void b_job07InGameMenuResumesPlayWithSoundOn() throws Exception {
        // STAR during play opens the menu with startAtZero true, so item 0, resume, is selected
        // and reachable.
        press(STAR);
        awaitState(4);
        Menu menu = (Menu) get(screen, "mainMenu");
        assertTrue(menu.startAtZero);
        assertEquals(0, get(menu, "selected"));
        choose("mainMenu", 3);
        assertTrue(((SaveData) get(screen, "settings")).soundOn);
        choose("mainMenu", 0);
        awaitState(7);
        assertTrue(musicPlaying());
    }

    @Test
    public void c_job05ShotsCountOnlyAtTheOpenDoorAndEnemiesHitBack() throws Exception {
        PhaseTimer pattern = (PhaseTimer) get(screen, "pattern");
        // A one-element array lets the anonymous listener count the fire sound's END_OF_MEDIA
        // events.
        final int[] sounds = {0};
        ((Player) get(screen, "fireSound")).addPlayerListener(new PlayerListener() {
            public void playerUpdate(Player p, String event, Object data) {
                if (PlayerListener.END_OF_MEDIA.equals(event)) sounds[0]++;
            }
        });
        // A shot while the pattern is moving, not at the open door, still uses a round (magazine
        // 4) and plays the sound once. It leaves enemiesLeft at 5.
        waitFor(() -> pattern.isMoving(), 20000);
        assertTrue(pattern.getPosition() >= 1 && pattern.getPosition() <= 12);
        press(FIRE);
        assertEquals(4, intField("magazine"));
        assertEquals(5, intField("enemiesLeft"));
        waitFor(() -> sounds[0] == 1, 2000);

        // Health is topped up while waiting, so the shot lands on an enemy that is attacking. It
        // lowers enemiesLeft to 4 and raises the score to 1.
        awaitTarget(false, true);
        press(FIRE);
        assertEquals(4, intField("enemiesLeft"));
        assertEquals(1, intField("score"));

        // Without the top-up, the unshot attacking enemy hits back and takes health from 3 to 2
        // within 3 s.
        awaitTarget(false, false);
        waitFor(() -> screen.healthBar.getValue() == 2, 3000);
    }

    @Test
    public void d_job05EmptyMagazineReloadsFromReserveOnRelease() throws Exception {
        PhaseTimer pattern = (PhaseTimer) get(screen, "pattern");
        // The loop makes magazine + 2 presses, which is more than the rounds loaded, so a reload
        // from the reserve must happen. For example, from a magazine of 3, i runs 5 down to 1. By
        // i == 2 the magazine holds 1 and the reserve is empty, and the final press, with nothing
        // left to reload, leaves 0.
        for (int i = intField("magazine") + 2; i > 0; i--) {
            if (i == 2) {
                assertEquals(1, intField("magazine"));
                assertEquals(0, intField("reserve"));
            }
            waitFor(() -> pattern.isMoving(), 20000);
            press(FIRE);
        }
        assertEquals(0, intField("magazine"));
    }

    @Test
    public void e_job06PoundTogglesPauseAndMusic() throws Exception {
        press(POUND);
        assertTrue((Boolean) get(screen, "paused"));
        assertFalse(musicPlaying());
        PhaseTimer pattern = (PhaseTimer) get(screen, "pattern");
        // While paused, the blink flag still flips but the pattern position stays the same over
        // 1.6 s.
        int position = pattern.getPosition();
        boolean blink = (Boolean) get(screen, "blinkOn");
        waitFor(() -> (Boolean) get(screen, "blinkOn") != blink, 1000);
        Thread.sleep(1600);
        assertEquals(position, pattern.getPosition());
        // setValue clamps to the range 0 to 3: -1 gives 0 and 5 gives 3.
        screen.healthBar.setValue(-1);
        assertEquals(0, screen.healthBar.getValue());
        screen.healthBar.setValue(5);
        assertEquals(3, screen.healthBar.getValue());
        press(POUND);
        assertFalse((Boolean) get(screen, "paused"));
        assertTrue(musicPlaying());
    }

    @Test
    public void f_job11GameOverWithScoreMarksTheNewRow() throws Exception {
        // With health at 1, the next enemy attack ends the game. State 8 leads to the table in
        // state 12, and the table waits for FIRE.
        screen.healthBar.setValue(1);
        waitFor(() -> state() == 8, 180000);
        waitFor(() -> state() == 12, 5000);
        Thread.sleep(300);
        assertEquals("the table stays until fire", 12, state());
        NameEntry table = (NameEntry) get(screen, "nameEntry");
        assertEquals(0, table.getSelected());
        LabelValue row = ((LabelValue[]) get(table, "rows"))[0];
        assertEquals("Ace", row.label);
        assertEquals(intField("score"), row.value);
        press(FIRE);
        awaitState(4);
    }

    @Test
    public void g_job11ThreeCiviliansEndTheGameAndZeroScoreSkipsTheTable() throws Exception {
        // A game was played before, so item 1 now opens the sub-menu in state 5, where item 1
        // starts again from a score of 0.
        choose("mainMenu", 1);
        awaitState(5);
        choose("subMenu", 1);
        awaitState(6);
        assertEquals(0, intField("score"));
        waitFor(() -> state() == 7, 5000);
        set(screen, "civiliansHit", 2);
        awaitTarget(true, true);
        press(FIRE);
        assertEquals(3, intField("civiliansHit"));
        waitFor(() -> state() == 8, 1000);
        waitFor(() -> state() == 4, 5000);
        assertEquals(-1, ((NameEntry) get(screen, "nameEntry")).getSelected());
    }
}
