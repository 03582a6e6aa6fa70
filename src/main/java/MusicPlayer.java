/*
 * Plays one MIDI resource at a time through a single Player. loadTrack replaces the player when
 * the path changes, startLoop plays it endlessly, and stop and release halt or free it. The
 * looping flag keeps startLoop from restarting a track already playing and is cleared by stop and
 * release.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer
// MUSIC PLAYER CLASS
// ------------------------------------------------------------------
// This class plays a MIDI file.
// ------------------------------------------------------------------
{
    private Player p = null;
    private String currentTrack = "xxx";
    private boolean looping;

    public MusicPlayer() {
        p = null;
        currentTrack = "xxx";
        looping = false;
    }

    public final boolean loadTrack(String path) {
        // A path equal to the current one returns true at once; currentTrack is set before
        // loading, so after a failed load the same path also returns true without another attempt.
        if (currentTrack.compareTo(path) == 0) return true;
        currentTrack = path;
        try {
            stop();
            release();
            p = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            if (p != null) {
                p.realize();
                VolumeControl vc;
                if ((vc = (VolumeControl) p.getControl("VolumeControl")) != null) {
                    // Level 60 on the 0 to 100 volume scale; prefetch runs only when a volume
                    // control is found.
                    vc.setLevel(60);
                    p.prefetch();
                }
            }
            return true;
        } catch (Exception e) {
            if (p != null) p.close();
            p = null;
            return false;
        }
    }

    public final void release() {
        if (p != null) {
            looping = false;
            p.close();
            p = null;
        }
    }

    public final void stop() {
        try {
            if (p != null) {
                p.stop();
                looping = false;
            }
        } catch (MediaException e) {
        }
    }

    public final void startLoop(boolean rewind) {
        if (looping) return;
        try {
            if (p != null) {
                p.setLoopCount(-1);
                p.start();
                looping = true;
            }
        } catch (MediaException e) {
        }
    }
}
