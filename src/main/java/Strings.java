/**
 * The game's texts, looked up by id. Ids 16, 28 and 33 are read by no code and stay empty.
 */
public final class Strings
// STRINGS CLASS
// ------------------------------------------------------------------
// This class holds every text that the game shows.
// ------------------------------------------------------------------
{
    private static final String[] texts = {
        "Continue", "New Game", "Hall of Fame", "Help", "About", "Credits", "Exit", "Loading...",
        "presents", "Level", "Game Over", "Mission Complete", "Level Cleared", "Press Fire",
        "Controls", "Key", "", "Up", "Down", "Left", "Right", "Fire", "Menu", "Pause", "Paused",
        "Name", "OK", "Action", "", "Music On", "Music Off", "Sound On", "Sound Off", "", "Back",
        "Play", "Saved Game",
        "Version 1.7\nShoot the enemies in the door and spare the civilians."
    };

    private Strings() {
    }

    public static String get(int id) {
        return texts[id];
    }
}
