/*
 * Runs the whole game on one canvas as a numbered state machine covering the logo, title, menus,
 * level banner, play, game over, level clear, keypad help, credits and score table. keyPressed and
 * keyReleased record keys into two flag arrays. A worker thread started by init reads those flags
 * on each pass, handles menu and shooting input, then forces a repaint. paint draws whatever the
 * current state shows. It also adds the shared elapsed time to per-state timers, so most timed
 * state changes happen during painting. Menus call handleMenuAction to toggle the saved settings,
 * start levels or leave the game.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The loop thread writes state and key results while paint runs. Because the loop calls
 * serviceRepaints, each paint finishes before the loop goes on to time its next pass.
 */
final class GameScreen extends GameCanvas implements Runnable, CommandListener
{


    /**
     * Selects both the input handling in run and the drawing in paint; values run from 0 to 12,
     * and 0 shows only until run sets 1.
     */
    private int state = 0;

    /**
     * Holds the state that was active when star opened the menu; main menu item 0 returns to it.
     */
    private int savedState = 0;

    /**
     * Slots are 0 star, 1 pound, 2 left or 4, 3 right or 6, 4 up or 2, 5 down or 8, 6 fire or 5;
     * each is true from press until release.
     */
    private boolean keysHeld[] = new boolean[7];

    /**
     * Each slot is set on release and cleared on press; consumers clear slot 6 after acting, so a
     * single release triggers at most one action.
     */
    public boolean keysReleased[] = new boolean[7];

    public final EliminatorEliteMIDlet midlet;

    private final Display display;

    /**
     * Start time of the previous loop pass; elapsed is measured from it.
     */
    private long lastTime;

    /**
     * The loop runs only while this still names the running thread, so setting it to null stops
     * the loop.
     */
    private volatile Thread gameThread = null;

    /**
     * Milliseconds since the previous loop pass, shared with paint and playLevel, which add it to
     * their timers.
     */
    private long elapsed = 0L;

    private boolean paused = false;

    /**
     * Keeps a held pound key from toggling pause again on every pass.
     */
    private boolean pauseKeyDown = false;

    private Image logoImage;

    private Image titleImage;

    private Image menuBackground;

    private Image bulletFrameImage;

    private Image bulletImage;

    private Image doorImage;

    private Image lightArrowImage;

    private Image playerImage;

    private Image scoreBarImage;

    private Image targetImage;

    private Image enemyIconImage;

    private Image civilIconImage;

    /**
     * Filled black in init and drawn as the backdrop; before init it is null and drawBackground
     * paints black itself.
     */
    private Image backBuffer = null;

    private Font fontSmall;

    private Font fontBold;

    private Font fontHeader;

    private Random random = new Random();

    /**
     * The logo, level, exit, game-over and intro timers each collect elapsed in paint and move on
     * after 3000 ms; blinkTimer flips blinkOn every 500 ms.
     */
    private long logoTimer = 0L;

    private long levelTimer = 0L;

    private long exitTimer = 0L;

    private long gameOverTimer = 0L;

    private long introTimer = 0L;

    private long blinkTimer = 0L;

    private boolean blinkOn = true;

    /**
     * Nine entries, matching the count given to mainMenu; entries 2 and 3 are swapped between on
     * and off labels as the music and sound settings change.
     */
    private String menuItems[] = {
        Strings.get(0), Strings.get(35), Strings.get(29), Strings.get(31), Strings.get(2), Strings.get(3), Strings.get(4), Strings.get(5), Strings.get(6)
    };

    private Menu mainMenu;

    /**
     * handleMenuAction maps index 0 back to the main menu, 1 to a fresh start at level 1 and 2 to
     * the saved level and score.
     */
    private String subMenuItems[] = {
        Strings.get(34), Strings.get(1), Strings.get(36)
    };

    private Menu subMenu;

    private MusicPlayer music;

    /**
     * Top y of the first credits line; it moves up one pixel per paint.
     */
    private int creditsY;

    private NameEntry nameEntry;

    private NameForm nameForm;

    /**
     * Set when a level is cleared and cleared by startLevel; in the credits it decides whether
     * fire opens the score table.
     */
    private boolean scorePending = false;

    private PhaseTimer pattern;

    /**
     * Set to 3 at each level start; a value of 0 or below ends the run in playLevel.
     */
    public ProgressBar healthBar;

    private Bounds playfield = new Bounds(0, 0, 176, 220);

    private int score;

    /**
     * Ranges from 1 to 10 and indexes levelData as levelNumber - 1.
     */
    private int levelNumber;

    /**
     * Only slot 4 is read; it keeps fire from repeating while the key stays held.
     */
    private boolean fireLatch[] = new boolean[5];

    /**
     * Half of the screen space beyond 176x220. For example, a 240x320 screen gives 32 and 50, and
     * screens smaller than 176x220 give negative values.
     */
    private int offsetX = 0;

    private int offsetY = 0;

    /**
     * Copied into mainMenu.startAtZero; true from startLevel until game over or the last level's
     * credits.
     */
    private boolean gameInProgress = false;

    /**
     * Each sound player stays null if loading fails, and playSound then skips it.
     */
    private Player fireSound = null;

    private Player scream1Sound = null;

    private Player scream2Sound = null;

    /**
     * Collects elapsed while the pattern is moving; a scream plays once it passes 6000 ms.
     */
    private long sfxTimer = 0L;

    private SaveData settings;

    private LoopSprite door;

    private TimedSprite target;

    private TargetSprite player;

    /**
     * Starts at levelData column 1 and drops by one per enemy hit; at 0 the level is cleared.
     */
    private int enemiesLeft;

    private int civiliansHit;

    /**
     * Rounds ready to fire, at most 5, drawn as bullets 8 px apart.
     */
    private int magazine;

    /**
     * Total level ammo minus the first magazine; on level 1 the total is 6, so 5 are loaded and 1
     * is held in reserve.
     */
    private int reserve;

    // Per level: target delay, enemies to eliminate, total ammo, and two random ranges for the target setup
    private int levelData[][] = {
        {
            600, 5, 6, 1, 1
        }, {
            500, 6, 6, 2, 1
        }, {
            450, 8, 9, 2, 2
        }, {
            400, 11, 12, 3, 2
        }, {
            350, 15, 17, 3, 3
        }, {
            300, 20, 22, 4, 1
        }, {
            250, 26, 28, 4, 2
        }, {
            200, 33, 35, 4, 3
        }, {
            150, 41, 45, 5, 2
        }, {
            100, 50, 60, 5, 3
        }
    };

    public GameScreen(EliminatorEliteMIDlet midlet, Display display)
    {
        // Passing false to GameCanvas keeps key events flowing to keyPressed and keyReleased,
        // which feed the key arrays.
        super(false);
        fontSmall = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        repaint();
        fontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        fontHeader = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.midlet = midlet;
        this.display = display;
        // Only fonts are built here; images, sounds, sprites and the thread wait for init.
        elapsed = 0L;
    }

    /**
     * Only full-screen mode is reapplied; offsets and sprite positions from init are not
     * recomputed.
     */
    protected final void sizeChanged(int width, int height)
    {
        setFullScreenMode(true);
    }

    /**
     * Must run once before play; everything run and paint touch is built first, and the thread
     * starts last.
     */
    public final synchronized void init()
    {
        setFullScreenMode(true);
        settings = new SaveData();
        music = new MusicPlayer();
        fireSound = loadSound("/fire.wav", "audio/x-wav");
        scream1Sound = loadSound("/scream1.wav", "audio/x-wav");
        scream2Sound = loadSound("/scream2.wav", "audio/x-wav");
        logoImage = EliminatorEliteMIDlet.loadImage("condetsoft");
        titleImage = EliminatorEliteMIDlet.loadImage("title");
        menuBackground = EliminatorEliteMIDlet.loadImage("menu_bkg");
        bulletFrameImage = EliminatorEliteMIDlet.loadImage("bullet_frame");
        bulletImage = EliminatorEliteMIDlet.loadImage("bullet");
        doorImage = EliminatorEliteMIDlet.loadImage("door");
        lightArrowImage = EliminatorEliteMIDlet.loadImage("lightarrow");
        playerImage = EliminatorEliteMIDlet.loadImage("player");
        scoreBarImage = EliminatorEliteMIDlet.loadImage("scorebar");
        targetImage = EliminatorEliteMIDlet.loadImage("target");
        enemyIconImage = EliminatorEliteMIDlet.loadImage("enemy_icon");
        civilIconImage = EliminatorEliteMIDlet.loadImage("civil_icon");
        int width = getWidth();
        int height = getHeight();
        // The back buffer matches the current screen size, not the 176x220 playfield.
        backBuffer = Image.createImage(width, height);
        Graphics graphics = backBuffer.getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        // Center the 176x220 playfield on larger screens
        offsetX = (getWidth() - 176) / 2;
        offsetY = (getHeight() - 220) / 2;
        // Moves the playfield bounds by the same offsets as the sprites and HUD.
        playfield.left += offsetX;
        playfield.top += offsetY;
        playfield.right += offsetX;
        playfield.bottom += offsetY;
        // The health bar sits just below the playfield top, 57 px in from its left edge.
        healthBar = new ProgressBar(offsetX + 57, offsetY + 1, 60, 7, 3, 180, 180, 180, 255, 0, 0);
        door = new LoopSprite(this, doorImage);
        door.setPosition(offsetX, offsetY);
        target = new TimedSprite(this, targetImage);
        target.setPosition(offsetX + 29, offsetY);
        player = new TargetSprite(this, playerImage);
        player.setPosition(offsetX, offsetY);
        pattern = new PhaseTimer(this);
        // handleMenuAction treats menuId 0 as this menu and any other id as the sub menu.
        mainMenu = new Menu(0, menuItems, 9, new Bounds(0, 0, getWidth(), getHeight()), fontSmall);
        subMenu = new Menu(1, subMenuItems, 3, new Bounds(0, 0, getWidth(), getHeight()), fontSmall);
        nameForm = new NameForm(display, this);
        nameEntry = new NameEntry(nameForm, getWidth(), getHeight(), fontSmall);
        for(int i = 0; i < 5; i++)
            fireLatch[i] = false;

        gameThread = new Thread(this);
        // Setting lastTime right before start keeps the first elapsed small.
        lastTime = System.currentTimeMillis();
        gameThread.start();
    }

    public final synchronized void stopThread()
    {
        // The loop sees the change on its next check, leaves, and then releases music and shuts
        // the MIDlet down.
        gameThread = null;
    }

    public final void run()
    {
        // Target pass length of 20 ms, about 50 passes a second.
        long delay = 20L;
        Thread current = Thread.currentThread();
        // Moves straight to the logo, so state 0's loading text shows only before this point.
        state = 1;
        music.loadTrack("menu.mid");
        if(settings.musicOn)
            music.startLoop(true);
        try
        {
            // The loop ends when stopThread clears gameThread or when main menu item 8 sets
            // midlet.exitRequested. Only after that are the music released and the MIDlet shut down.
            while(current == gameThread && current != null && !midlet.exitRequested)
            {
                long t = System.currentTimeMillis();
                elapsed = t - lastTime;
                // Loops until the clock advances, so timers never get a zero step and lastTime
                // stays unchanged.
                if(elapsed == 0L)
                    continue;
                lastTime = t;
                // Title screen: releasing fire hands the display to the name form; the flag is
                // cleared so one release acts once.
                if(state == 3)
                {
                    if(keysReleased[6])
                    {
                        keysReleased[6] = false;
                        display.setCurrent(nameForm);
                    }
                } else
                if(state == 12)
                {
                    if(keysReleased[6])
                    {
                        keysReleased[6] = false;
                        showMainMenu();
                    }
                } else
                if(state == 10)
                {
                    if(keysReleased[6])
                    {
                        keysReleased[6] = false;
                        showMainMenu();
                    }
                } else
                if(state == 11)
                {
                    if(keysReleased[6])
                    {
                        keysReleased[6] = false;
                        if(scorePending && nameEntry.getSelected() != -1)
                            state = 12;
                        else
                            showMainMenu();
                    }
                } else
                if(state == 4)
                {
                    mainMenu.handleInput(this);
                } else
                if(state == 5)
                {
                    subMenu.handleInput(this);
                } else
                {
                    if(keysHeld[0])
                    {
                        // Star is read as held, not released, and showMainMenu moves to state 4,
                        // so the next pass goes to the menu branch instead.
                        savedState = state;
                        showMainMenu();
                    }
                    if(keysHeld[1])
                    {
                        if(!pauseKeyDown)
                        {
                            pauseKeyDown = true;
                            paused = !paused;
                            // Pausing restarts the blink cycle so PAUSE text shows at once, and
                            // music stops only if it was playing.
                            if(paused)
                            {
                                blinkTimer = 0L;
                                blinkOn = true;
                                // Music runs only while settings.musicOn is set, so pausing
                                // and resuming follow that flag.
                                if(settings.musicOn)
                                    music.stop();
                            } else
                            if(settings.musicOn)
                            {
                                music.startLoop(true);
                            }
                        }
                    } else
                    {
                        pauseKeyDown = false;
                    }
                    // Shooting and reloading happen only in play and only when not paused.
                    if(state == 7 && !paused)
                    {
                        if(keysHeld[6])
                        {
                            // Fire once per key press
                            if(!fireLatch[4])
                            {
                                // With an empty magazine a held fire key only sets the latch, so
                                // nothing fires until a reload.
                                if(magazine > 0)
                                {
                                    magazine--;
                                    player.startShot();
                                    // A shot counts only while the door is open, at its second
                                    // row. Otherwise the round is spent with no effect.
                                    if(door.isSecondRow())
                                    {
                                        target.setVisible(false);
                                        // A hit on a civilian adds to civiliansHit, which are
                                        // drawn beside the civilian icon; three of them end the run
                                        // in playLevel. Any other hit removes one enemy and scores
                                        // a point.
                                        if(target.isCivilian())
                                        {
                                            civiliansHit++;
                                        } else
                                        {
                                            enemiesLeft--;
                                            score++;
                                        }
                                    }
                                    // The shot sound plays for every round fired, hit or miss.
                                    playSound(fireSound);
                                }
                                fireLatch[4] = true;
                            }
                        } else
                        {
                            // Reload from the reserve when the magazine is empty
                            if(magazine <= 0 && reserve > 0)
                            {
                                // The reload happens only while fire is released. For example, a
                                // reserve of 7 gives a magazine of 5 and leaves 2; the next reload
                                // gives 2 and leaves 0.
                                if(reserve >= 5)
                                {
                                    magazine = 5;
                                    reserve -= magazine;
                                } else
                                {
                                    magazine = reserve;
                                    reserve -= magazine;
                                }
                            }
                            // Releasing fire re-arms the latch for the next press.
                            fireLatch[4] = false;
                        }
                    }
                }
                repaint(0, 0, getWidth(), getHeight());
                // Forces paint to run now, so its timers advance once per pass before the wait.
                serviceRepaints();
                // elapsed is the span since the previous pass began, not this pass's work time.
                // Below 20 ms the thread waits the difference; for example, 8 ms gives a 12 ms
                // wait. Otherwise it only yields.
                if(elapsed < delay)
                {
                    synchronized(this)
                    {
                        // wait needs the monitor of this, so it sits inside a synchronized block;
                        // it returns on timeout or when notified.
                        wait(delay - elapsed);
                    }
                } else
                if(current != null)
                {
                    Thread.yield();
                }
            }
            // Reached only through a normal loop exit, after stopThread or an exit request.
            music.release();
            if(midlet != null)
                midlet.shutdownQuietly(false);
        }
        catch(InterruptedException e)
        {
        }
    }

    private void drawBackground(Graphics g)
    {
        // Before init the buffer is null, so a plain black fill stands in for it.
        if(backBuffer == null)
        {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
        } else
        {
            g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void paint(Graphics g)
    {
        // Besides drawing, several cases add elapsed to timers and change state, so paint is part
        // of the game's control flow.
        switch(state)
        {
        case 0:
            drawBackground(g);
            drawCenteredText(g, Strings.get(7), fontSmall);
            break;

        case 1:
            drawMenuBackground(g);
            drawCentered(g, logoImage);
            // After 3000 ms the logo gives way to the intro text.
            logoTimer += elapsed;
            if(logoTimer > 3000L)
            {
                state = 2;
                logoTimer = 0L;
            }
            break;

        case 2:
            drawMenuBackground(g);
            drawCenteredText(g, Strings.get(8), fontBold);
            introTimer += elapsed;
            if(introTimer > 3000L)
            {
                blinkTimer = 0L;
                blinkOn = true;
                // Drops any fire release made during the intro, so it cannot skip the title at
                // once.
                keysReleased[6] = false;
                state = 3;
                introTimer = 0L;
            }
            break;

        case 3:
        {
            int x = (getWidth() - titleImage.getWidth()) / 2;
            int y = (getHeight() - titleImage.getHeight()) / 2;
            g.drawImage(titleImage, x, y, Graphics.TOP | Graphics.LEFT);
            if(blinkOn)
                drawShadowText(g, Strings.get(13), fontSmall, getWidth() / 2, 170 + offsetY);
            blinkTimer += elapsed;
            if(blinkTimer > 500L)
            {
                blinkOn = !blinkOn;
                blinkTimer = 0L;
            }
            break;
        }

        case 4:
            drawBackground(g);
            drawMenuBackground(g);
            mainMenu.paint(g);
            break;

        case 5:
            drawBackground(g);
            drawMenuBackground(g);
            subMenu.paint(g);
            break;

        case 6:
            drawMenuBackground(g);
            // The level banner shows for 3000 ms; music loaded in startLevel starts only when play
            // begins.
            drawCenteredText(g, Strings.get(9) + " " + levelNumber, fontBold);
            levelTimer += elapsed;
            if(levelTimer > 3000L)
            {
                levelTimer = 0L;
                if(settings.musicOn)
                    music.startLoop(true);
                state = 7;
            }
            break;

        case 7:
            // Play, game over and level clear all draw the field through playLevel; only state 7
            // advances it.
            playLevel(g);
            break;

        case 8:
            playLevel(g);
            if(!paused)
            {
                drawCenteredText(g, Strings.get(10), fontHeader);
                gameOverTimer += elapsed;
                if(gameOverTimer > 3000L)
                {
                    gameOverTimer = 0L;
                    // Drops a fire release from play, so it cannot skip the table at once.
                    keysReleased[6] = false;
                    // The score table opens only if nameEntry has a selected row after setScore;
                    // otherwise the menu opens.
                    if(nameEntry.getSelected() != -1)
                        state = 12;
                    else
                        showMainMenu();
                }
            }
            break;

        case 9:
            playLevel(g);
            if(!paused)
            {
                if(levelNumber == 10)
                    drawCenteredText(g, Strings.get(11), fontHeader);
                else
                    drawCenteredText(g, Strings.get(12), fontHeader);
                exitTimer += elapsed;
                if(exitTimer > 3000L)
                {
                    exitTimer = 0L;
                    // Clearing level 10 rolls the credits instead of starting another level.
                    // gameInProgress is cleared here too.
                    if(levelNumber == 10)
                    {
                        gameInProgress = false;
                        startCredits();
                    } else
                    {
                        // Each next level starts with a new banner, and the score carries over
                        // because only level 1 resets it.
                        startLevel(levelNumber + 1);
                    }
                }
            }
            break;

        case 10:
            drawMenuBackground(g);
            drawKeypadHelp(g);
            break;

        case 11:
        {
            drawBackground(g);
            drawMenuBackground(g);
            drawCentered(g, logoImage);
            drawCredits(g);
            // Black out everything outside the 176x220 playfield
            if(getWidth() > 176 || getHeight() > 220)
            {
                int xOffset = offsetX + 176;
                int yOffset = offsetY + 220;
                g.setColor(0, 0, 0);
                // The four fills cover the left, right, top and bottom margins around the
                // playfield; parts past the screen edge are clipped.
                g.fillRect(0, 0, offsetX, getHeight());
                g.fillRect(xOffset, 0, getWidth(), getHeight());
                g.fillRect(offsetX, 0, xOffset, offsetY);
                g.fillRect(offsetX, yOffset, xOffset, getHeight());
            }
            break;
        }

        case 12:
            drawMenuBackground(g);
            nameEntry.paint(g);
            break;
        }
    }

    private void drawCentered(Graphics g, Image image)
    {
        // Centers the image on the whole screen, not on the playfield.
        g.drawImage(image, (getWidth() - image.getWidth()) / 2, (getHeight() - image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    }

  
    /**
     * Centers text on a point. For example, text 40 px wide and 12 px high at (88, 170) starts at
     * (68, 164), with a grey copy there and a white copy 1 px down and right.
     */
    private static void drawShadowText(Graphics g, String text, Font font, int centerX, int centerY)
    {
        int halfWidth = font.stringWidth(text) / 2;
        int halfHeight = font.getHeight() / 2;
        int x = centerX - halfWidth;
        int y = centerY - halfHeight;
        g.setFont(font);
        g.setColor(64, 64, 64);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Same grey-then-white shadow as drawShadowText, but centered on the whole screen.
     */
    private void drawCenteredText(Graphics g, String text, Font font)
    {
        int x = (getWidth() - font.stringWidth(text)) / 2;
        int y = (getHeight() - font.getHeight()) / 2;
        g.setFont(font);
        g.setColor(64, 64, 64);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
    }

    private void drawCredits(Graphics g)
    {
        String lines[] = {
            "Eliminator Elite", "Version 1.7", "", "Design & Programming", "Alex Marten", "", "Arts", "Sam Oakley", "", "Thanks to", 
            "Jordan & Casey B."
        };
        int lineHeight = fontSmall.getHeight();
        // Counts line heights plus 3 px gaps between lines; 11 lines at 12 px give 132 + 30 = 162.
        int totalHeight = lineHeight * lines.length + 3 * (lines.length - 1);
        int y = creditsY;
        g.setFont(fontSmall);
        for(int i = 0; i < lines.length; i++)
        {
            int x = (getWidth() - fontSmall.stringWidth(lines[i])) / 2;
            g.setColor(64, 64, 64);
            g.drawString(lines[i], x, y, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawString(lines[i], x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            y += lineHeight + 3;
        }

        // Scroll up and wrap around once the text has left the screen
        creditsY--;
        // With a 162 px block, the text wraps back to the bottom once its top reaches -162, so it
        // has fully left the screen.
        if(creditsY <= -totalHeight)
            creditsY = getHeight();
    }

    private void drawKeypadHelp(Graphics g)
    {
        String title = Strings.get(14);
        String keyLabels[] = {
            Strings.get(15), "2", "8", "4", "6", "5", "*", "#"
        };
        String descriptions[] = {
            Strings.get(27), Strings.get(17), Strings.get(18), Strings.get(19), Strings.get(20), Strings.get(21), Strings.get(22), Strings.get(23)
        };
        int lineHeight = fontSmall.getHeight();
        // Reserves eleven line heights plus 10 px for the title, a gap and eight key rows, then
        // centers that block vertically.
        int contentHeight = lineHeight * 11 + 10;
        int startY = (getHeight() - contentHeight) / 2;
        g.setFont(fontSmall);
        int titleX = (getWidth() - fontSmall.stringWidth(title)) / 2;
        g.setColor(128, 128, 128);
        g.drawString(title, titleX, startY, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.drawString(title, titleX + 1, startY + 1, Graphics.TOP | Graphics.LEFT);
        // The first row starts two line heights plus 1 px below the title.
        int y = startY + (lineHeight + lineHeight + 1);
        // keyX centers the row made of label 15, three spaces and description 5; textX lines all
        // descriptions up after that label and its spaces.
        int keyX = (getWidth() - fontSmall.stringWidth(Strings.get(15) + "   " + descriptions[5])) / 2;
        int textX = keyX + fontSmall.stringWidth(Strings.get(15) + "   ");
        for(int i = 0; i < keyLabels.length; i++)
        {
            g.setColor(128, 128, 128);
            g.drawString(keyLabels[i], keyX, y, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawString(keyLabels[i], keyX + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            g.setColor(128, 128, 128);
            g.drawString(descriptions[i], textX, y, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawString(descriptions[i], textX + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            y += lineHeight + 1;
        }

    }

    private void startLevel(int levelIndex)
    {
        // levelIndex must be 1 to 10, or the levelData lookups throw.
        levelNumber = levelIndex;
        paused = false;
        gameInProgress = true;
        if(levelNumber == 1)
            score = 0;
        healthBar.setValue(3);
        scorePending = false;
        levelTimer = 0L;
        pattern.reset();
        door.setState(0);
        target.setState(0);
        target.setShots(0);
        target.setVisible(true);
        player.resetState();
        sfxTimer = 0L;
        magazine = 5;
        civiliansHit = 0;
        // For example, level 3 gives a target delay of 450, 8 enemies and 9 rounds, so magazine 5
        // and reserve 4.
        target.setDelay(levelData[levelNumber - 1][0]);
        enemiesLeft = levelData[levelNumber - 1][1];
        reserve = levelData[levelNumber - 1][2] - magazine;
        music.loadTrack("bkgm.mid");
        // Play begins after the banner in state 6; this also makes the main menu's resume item
        // return to a fresh level.
        state = 6;
    }

    public final int randomInt(int bound)
    {
        // Reduces a random int modulo bound; bound must not be 0, or the modulo throws.
        return Math.abs(random.nextInt()) % bound;
    }

    private void finishLevel()
    {
        // Repeated calls from later frames change nothing once game over has started.
        if(state == 8)
            return;
        gameInProgress = false;
        nameEntry.setScore(score);
        nameEntry.reset();
        gameOverTimer = 0L;
        // Restarting lastTime here drops the time already spent in this frame from the next
        // elapsed.
        lastTime = System.currentTimeMillis();
        state = 8;
    }

    private void startCredits()
    {
        creditsY = getHeight();
        // Drops a fire release from play, so it cannot skip the credits at once.
        keysReleased[6] = false;
        // Credits start at the bottom of the screen and scroll up from creditsY.
        state = 11;
    }

    /**
     * Always draws the field and HUD; the simulation steps run only in state 7 while not paused,
     * so game over and level clear show a frozen field.
     */
    private synchronized void playLevel(Graphics g)
    {
        if(state == 7 && !paused)
        {
            pattern.tick(elapsed);
            if(pattern.isAttacking())
            {
                // Door state 0 means closed, so a target is set up once per opening before the
                // door is set to 1.
                if(door.getState() == 0)
                {
                    target.setVisible(true);
                    // The slot from 0 to 7 is fed to the target first, and isCivilian is checked
                    // only after that.
                    int slot = randomInt(8);
                    target.onInput(slot);
                    int frame;
                    // A civilian gets a setup value of 5 plus 0 to column 4 minus one; an enemy
                    // gets 0 to column 3 minus one. On level 1 that is always 5 or 0.
                    if(target.isCivilian())
                        frame = 5 + randomInt(levelData[levelNumber - 1][4]);
                    else
                        frame = randomInt(levelData[levelNumber - 1][3]);
                    target.onInput(frame);
                    door.setState(1);
                }
            } else
            {
                // Play a random scream every six seconds while moving
                if(pattern.isMoving())
                {
                    sfxTimer += elapsed;
                    if(sfxTimer > 6000L)
                    {
                        if(randomInt(3) == 0)
                            playSound(scream1Sound);
                        else
                            playSound(scream2Sound);
                        sfxTimer = 0L;
                    }
                } else
                {
                    sfxTimer = 0L;
                }
                // Outside an attack, an open door, at its second row, is closed and rearmed for
                // the next opening.
                if(door.isSecondRow())
                    door.setState(0);
                // The checks run in this order, so losing all health or hitting three civilians
                // ends the run even if the last enemy also fell this frame.
                if(healthBar.getValue() <= 0)
                    finishLevel();
                else
                if(civiliansHit >= 3)
                    finishLevel();
                else
                if(enemiesLeft <= 0 && state != 9)
                {
                    int next;
                    // Progress is saved only when the next level beats the stored one. For
                    // example, clearing level 3 with 3 stored saves level 4 and the current score,
                    // while clearing level 10 saves nothing.
                    if(levelNumber < 10 && (next = levelNumber + 1) > settings.level)
                    {
                        settings.level = next;
                        settings.points = score;
                        settings.status = 1;
                        settings.save();
                    }
                    // Marks a score worth entering, which the credits branch in run checks.
                    scorePending = true;
                    nameEntry.setScore(score);
                    nameEntry.reset();
                    exitTimer = 0L;
                    lastTime = System.currentTimeMillis();
                    state = 9;
                }
            }
            // Door, target and player advance after the checks above, using the same elapsed.
            door.update(elapsed);
            target.tickAndFire(player, pattern, elapsed);
            player.updateState(pattern, elapsed);
        }
        // Draw order is door, target during an attack, then player, with the HUD drawn last on
        // top.
        door.paint(g);
        if(pattern.isAttacking())
            target.paint(g);
        player.paint(g);
        if(pattern.isMoving())
        {
            // A positive step shows the right arrow frame at x 162 by shifting the image 8 px; a
            // negative step shows the left frame at x 153.
            int step = pattern.getStep();
            if(step > 0)
                drawClippedImage(g, offsetX + 162, offsetY + 100, 8, 7, lightArrowImage, 8, 0);
            else
            if(step < 0)
                drawClippedImage(g, offsetX + 153, offsetY + 100, 8, 7, lightArrowImage, 0, 0);
        }
        g.drawImage(scoreBarImage, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
        drawShadowText(g, String.valueOf(levelNumber), fontSmall, offsetX + 16, offsetY + 12);
        drawShadowText(g, String.valueOf(score), fontSmall, offsetX + 156, offsetY + 12);
        int position = pattern.getPosition();
        // Pads the position to two digits; for example, 7 becomes "07".
        drawShadowText(g, position < 10 ? "0" + position : String.valueOf(position), fontSmall, offsetX + 160, offsetY + 153);
        g.drawImage(bulletFrameImage, offsetX + 150, offsetY + 161, Graphics.TOP | Graphics.LEFT);
        for(int i = 0; i < magazine; i++)
            g.drawImage(bulletImage, offsetX + 150 + 2, offsetY + 161 + 4 + i * 8, Graphics.TOP | Graphics.LEFT);

        // Shows rounds as magazine slash reserve, such as "3/4", under the bullet frame.
        drawShadowText(g, magazine + "/" + reserve, fontSmall, offsetX + 150 + bulletFrameImage.getWidth() / 2, offsetY + 201);
        g.drawImage(enemyIconImage, offsetX + 12, offsetY + 136, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(civilIconImage, offsetX + 12, offsetY + 186, Graphics.HCENTER | Graphics.VCENTER);
        drawShadowText(g, String.valueOf(enemiesLeft), fontSmall, offsetX + 12, offsetY + 151);
        drawShadowText(g, String.valueOf(civiliansHit), fontSmall, offsetX + 12, offsetY + 201);
        healthBar.paint(g);
        if(paused)
        {
            if(blinkOn)
                drawCenteredText(g, Strings.get(24), fontBold);
            blinkTimer += elapsed;
            if(blinkTimer > 500L)
            {
                blinkOn = !blinkOn;
                blinkTimer = 0L;
            }
        }
    }

    public final void showMainMenu()
    {
        // startAtZero follows gameInProgress, which is true from startLevel until game over or
        // the final credits.
        mainMenu.startAtZero = gameInProgress;
        // Clearing the fire release keeps the key that opened the menu from also picking an item.
        mainMenu.resetSelection();
        keysReleased[6] = false;
        if(settings.musicOn)
            menuItems[2] = Strings.get(29);
        else
            menuItems[2] = Strings.get(30);
        if(settings.soundOn)
            menuItems[3] = Strings.get(31);
        else
            menuItems[3] = Strings.get(32);
        // The menu track is always reloaded, so resuming must reload the game track, as item 0
        // does.
        music.loadTrack("menu.mid");
        if(settings.musicOn)
            music.startLoop(true);
        state = 4;
    }

    public final void handleMenuAction(int menuId, int index)
    {
        if(menuId == 0)
        {
            switch(index)
            {
            case 0:
                music.loadTrack("bkgm.mid");
                if(settings.musicOn)
                    music.startLoop(true);
                // Returns to the state saved when star was pressed; it is 0 if star was never
                // used.
                state = savedState;
                break;

            case 1:
                // A nonzero status, set when progress is saved, offers the new or continue choice;
                // otherwise a new game starts at once.
                if(settings.status > 0)
                {
                    subMenu.startAtZero = true;
                    subMenu.resetSelection();
                    keysReleased[6] = false;
                    state = 5;
                } else
                {
                    startLevel(1);
                }
                break;

            case 2:
                // This item toggles musicOn and starts or stops the music loop.
                // Both toggles are saved at once.
                settings.musicOn = !settings.musicOn;
                settings.save();
                if(settings.musicOn)
                {
                    menuItems[2] = Strings.get(29);
                    music.startLoop(true);
                } else
                {
                    menuItems[2] = Strings.get(30);
                    music.stop();
                }
                break;

            case 3:
                // The sound toggle is saved at once and changes only the label, since playSound
                // checks soundOn on each call.
                settings.soundOn = !settings.soundOn;
                settings.save();
                if(settings.soundOn)
                    menuItems[3] = Strings.get(31);
                else
                    menuItems[3] = Strings.get(32);
                break;

            case 4:
                // Items 4 to 7 open the score table, keypad help, an alert and the credits.
                state = 12;
                break;

            case 5:
                state = 10;
                break;

            case 6:
                AlertHelper.showAlert(display);
                break;

            case 7:
                startCredits();
                break;

            case 8:
                // Setting midlet.exitRequested ends the run loop, which then releases the music and
                // shuts the MIDlet down.
                midlet.exitRequested = true;
                break;
            }
        } else
        {
            switch(index)
            {
            case 1:
                startLevel(1);
                break;

            case 2:
                // The score is set after startLevel so a saved level of 1 cannot reset it back to
                // zero.
                startLevel(settings.level);
                score = settings.points;
                break;

            case 0:
                showMainMenu();
                break;
            }
        }
    }

    public final void commandAction(Command c, Displayable d)
    {
    }

    public final void keyPressed(int keyCode)
    {
        // Game actions are mapped first; number keys are checked only when the device reports no
        // game action, while star and pound are checked by raw code below.
        switch(getGameAction(keyCode))
        {
        case LEFT:
            keysHeld[2] = true;
            keysReleased[2] = false;
            break;

        case UP:
            keysHeld[4] = true;
            keysReleased[4] = false;
            break;

        case DOWN:
            keysHeld[5] = true;
            keysReleased[5] = false;
            break;

        case RIGHT:
            keysHeld[3] = true;
            keysReleased[3] = false;
            break;

        case FIRE:
            keysHeld[6] = true;
            keysReleased[6] = false;
            break;

        case 0:
            switch(keyCode)
            {
            case KEY_NUM4:
                keysHeld[2] = true;
                keysReleased[2] = false;
                break;

            case KEY_NUM2:
                keysHeld[4] = true;
                keysReleased[4] = false;
                break;

            case KEY_NUM8:
                keysHeld[5] = true;
                keysReleased[5] = false;
                break;

            case KEY_NUM6:
                keysHeld[3] = true;
                keysReleased[3] = false;
                break;

            case KEY_NUM5:
                keysHeld[6] = true;
                keysReleased[6] = false;
                break;
            }
            break;

        default:
            break;
        }
        if(keyCode == KEY_STAR)
        {
            keysHeld[0] = true;
            keysReleased[0] = false;
        } else
        if(keyCode == KEY_POUND)
        {
            keysHeld[1] = true;
            keysReleased[1] = false;
        }
    }

    public final void keyReleased(int keyCode)
    {
        // Mirrors keyPressed slot for slot, clearing held and setting released.
        switch(getGameAction(keyCode))
        {
        case LEFT:
            keysHeld[2] = false;
            keysReleased[2] = true;
            break;

        case UP:
            keysHeld[4] = false;
            keysReleased[4] = true;
            break;

        case DOWN:
            keysHeld[5] = false;
            keysReleased[5] = true;
            break;

        case RIGHT:
            keysHeld[3] = false;
            keysReleased[3] = true;
            break;

        case FIRE:
            keysHeld[6] = false;
            keysReleased[6] = true;
            break;

        case 0:
            switch(keyCode)
            {
            case KEY_NUM4:
                keysHeld[2] = false;
                keysReleased[2] = true;
                break;

            case KEY_NUM2:
                keysHeld[4] = false;
                keysReleased[4] = true;
                break;

            case KEY_NUM8:
                keysHeld[5] = false;
                keysReleased[5] = true;
                break;

            case KEY_NUM6:
                keysHeld[3] = false;
                keysReleased[3] = true;
                break;

            case KEY_NUM5:
                keysHeld[6] = false;
                keysReleased[6] = true;
                break;
            }
            break;

        default:
            break;
        }
        if(keyCode == KEY_STAR)
        {
            keysHeld[0] = false;
            keysReleased[0] = true;
        } else
        if(keyCode == KEY_POUND)
        {
            keysHeld[1] = false;
            keysReleased[1] = true;
        }
    }

    private void drawMenuBackground(Graphics g)
    {
        // The menu background is drawn at the playfield offset, not centered on the screen.
        g.drawImage(menuBackground, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Shows a width by height window of the image at (x, y). imgX picks the frame by shifting the image left
     * under the clip.
     */
    private void drawClippedImage(Graphics g, int x, int y, int width, int height, Image image, int imgX, int imgY)
    {
        g.setClip(x, y, width, height);
        g.drawImage(image, x - imgX, y, Graphics.TOP | Graphics.LEFT);
        // Restores the full-screen clip so later drawing is not cut to the frame window.
        g.setClip(0, 0, getWidth(), getHeight());
    }

    private Player loadSound(String resource, String mimeType)
    {
        Player player = null;
        try
        {
            player = Manager.createPlayer(getClass().getResourceAsStream(resource), mimeType);
            // Prefetching at load time cuts the start delay; a failed load returns null and the
            // sound is skipped.
            player.prefetch();
        }
        catch(IOException e) { }
        catch(MediaException e) { }
        return player;
    }

    private void playSound(Player player)
    {
        // Sound effects obey soundOn, while music follows musicOn.
        if(!settings.soundOn)
            return;
        try
        {
            if(player != null)
            {
                // Stop, prefetch and rewind restart a sound still playing from the beginning
                // instead of letting it overlap or be ignored.
                player.stop();
                player.prefetch();
                player.setMediaTime(0L);
                player.start();
            }
        }
        catch(MediaException e) { }
    }

}
