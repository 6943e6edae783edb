/*
 * Runs a maze game on a 176×204 MIDP canvas, along with the menu, loading, friends-board, invite
 * and game-over screens around it, switching between them through the state field. A Timer calls
 * tick every 83 ms. On the menu, tick slides the rows up; while playing, it runs play; each tick
 * ends in a repaint. Longer switches go through setState, which hands the work to a LoadingThread
 * and leaves loading set until onStateChanged clears it, and keys are ignored meanwhile. Game data
 * lives in static fields, and nextStage must have run before play or paintGame touch them.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class GameCanvas extends Canvas {

    // states: 10 start-up, 20 menu, 50 friends board, 80 board request, 81 invite, 90 game load, 100 playing, 110 game over
    public static final int MENU = 20;
    public static final int PLAYING = 100;
    public static final int GAME_OVER = 110;
    /**
     * Text indexes for the six menu rows in order. choose acts on menuIndex 0 to 4 and treats any
     * other index, here row 5, as exit.
     */
    public static final int[] MENU_TEXTS = {0, 2, 3, 4, 5, 7};
    public static final int MENU_ITEMS = MENU_TEXTS.length;
    /**
     * Where the first menu row comes to rest. showMenu puts menuTop at 204 and tick lifts it 8 a
     * tick, so the slide takes 16 ticks, about 1.3 s, with Math.max clamping the last step from 84
     * to 80.
     */
    public static final int MENU_Y = 80;
    /**
     * Index in the 21-column map of column 10, row 16, which is cell 346, where fruit appears.
     */
    public static final int FRUIT_CELL = 10 + 16 * 21;
    /**
     * Column 10 of row 3, which is cell 73, where the stage bonus appears.
     */
    public static final int BONUS_CELL = 10 + 3 * 21;

    public static String[] texts;
    public static int menuTop = 204;
    public static int menuIndex;
    public static Image coverImage;
    public static MainMidlet midlet;
    public static Graphics graphics;
    public static boolean vibrateEnabled = true;

    // what LoadingThread loads
    public static boolean resourcesReady;
    /**
     * Loading-bar step. paint fills 100 * progressStep / 7 pixels, so 0 to 7 spans the bar; for
     * example, 3 gives 42.
     */
    public static int progressStep;
    public static Image mapImage;
    public static Image specialItemImage;
    public static int specialItemFrameHeight;
    public static Image subBoardImage;
    public static int subBoardHeight;
    public static Image teleportImage;
    public static int teleportFrameHeight;
    public static Image bonusItemImage;
    public static int bonusItemFrameHeight;
    public static Image fruitImage;
    public static int fruitFrameHeight;
    public static Image bubbleImage;
    public static int bubbleWidth;
    public static int bubbleFrameHeight;
    public static Image[] leafImages;
    public static Image coinImage;
    public static int fruitBase;
    public static int specialItemBase;
    public static int bonusItemBase;
    // the sprite palette: index bits rrrgggbb
    public static int[] palette = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            // Each channel scales its bits to 0..255: red and green have 3 bits each, multiplied
            // by 255/7, and blue has 2 bits, multiplied by 85. For index 0x25 (001 001 01) that
            // gives 36, 36 and 85; index 255 gives white. Alpha is always opaque, because
            // see-through pixels come from the transparent index in ResourceLoader.sliceFrame.
            palette[i] = 0xFF000000 | ((i >> 5) * 255 / 7) << 16 | ((i >> 2 & 7) * 255 / 7) << 8 | (i & 3) * 85;
        }
    }

    // the game: one 21-column map that Hero, Enemy and TileMap share
    public static byte[] level;
    /**
     * Whole rows only: count / 21, so a partial last line adds cells but no row.
     */
    public static int levelRows;
    /**
     * Number of cells holding 10 or 11. play ends a stage when pelletCount reaches this total, and
     * shows the bonus at exactly half of it.
     */
    public static int pelletTotal;
    /**
     * The live map of the current stage; a cell set to 99 is empty.
     */
    public static byte[] tileData;
    public static TileMap tileMap;
    public static Hero hero;
    public static Enemy[] enemies;
    public static Random rng;
    public static int scrollX;
    public static int scrollY;
    /**
     * Counts every timer tick in any state and drives the bubble animation. frameTick, by
     * contrast, restarts at 0 each stage and times the fruit.
     */
    public static int frameCounter;
    public static int frameTick;
    public static int spinCounter;
    /**
     * Leaf-set choice of (stage - 1) % 3, so stages 1, 2, 3 and 4 use sets 0, 1, 2 and 0.
     */
    public static int tileIndex;
    public static int score;
    public static int lifeCount;
    public static int stage;
    public static int pelletCount;
    public static int keyCount;
    public static int hitScore;
    /**
     * Ticks left to show hitScore over the hero; 24 ticks is about two seconds at 83 ms.
     */
    public static int fruitTimer;
    public static int pickupScore;
    /**
     * paint shows pickupScore while bonusTaken holds and this counter is below 36.
     */
    public static int bonusTimer;
    public static int bonusLevel;
    public static int powerType;
    public static int powerCounter;
    /**
     * play acts on the value 3: it reverses the enemies, sets flipped and puts this back to 0.
     */
    public static int pendingMode;
    public static int deaths;
    public static boolean powerActive;
    public static boolean keyTaken;
    public static boolean bonusTaken;
    /**
     * While set, touching an enemy eats it instead of costing a life.
     */
    public static boolean flipped;

    public Timer timer;
    public InviteRequester requester;
    public MusicPlayer music;
    /**
     * Friends-board rows. paint skips row 0 and shows column 0 at the left and column 1 at the
     * right of each later row.
     */
    public String[][] response;
    public boolean hasError;
    public String errorMessage;
    public int state;
    /**
     * True from setState until onStateChanged.
     */
    public boolean loading;

    public GameCanvas(MainMidlet m) {
        midlet = m;
        timer = new Timer();
        setFullScreenMode(true);
    }

    /** The lines of a UTF-8 text resource. */
    public static String[] loadStrings(String path) {
        // Splits on '\n' and trims each line, so "a\r\nb" gives just "a", because text after the
        // last newline is dropped. A failed read returns an empty array instead of throwing.
        Vector lines = new Vector();
        try {
            String text = new String(ResourceLoader.readBytes(path), "UTF-8");
            int start = 0;
            int end;
            while ((end = text.indexOf('\n', start)) != -1) {
                lines.addElement(text.substring(start, end).trim());
                start = end + 1;
            }
        } catch (IOException e) {
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * An interrupt ends the wait early and is swallowed.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** Shows the loading screen as it stands, then waits ms milliseconds. */
    public static void setProgress(int ms) {
        // serviceRepaints blocks until the pending paint has run, so each step is on screen before
        // the wait starts.
        midlet.gameCanvas.repaint();
        midlet.gameCanvas.serviceRepaints();
        sleep(ms);
    }

    /** How far an item bobs: counts up to amplitude and back down. */
    public static int slotOffset(int counter, int amplitude) {
        // The offset rises from 0 to amplitude and falls back. With amplitude 4, counters 0 to 7
        // give 0,1,2,3,4,3,2,1; for counter 7, the phase is 7 and the result is 8 - 7 = 1.
        // amplitude must be positive, or the modulo divides by zero.
        int phase = counter % (2 * amplitude);
        return phase < amplitude ? phase : 2 * amplitude - phase;
    }

    public static void loadResources() throws IOException {
        coinImage = Image.createImage("/Coin.i");
    }

    /** The level as shipped: 21 numbers a line, one a cell. */
    public static void initGameData() throws IOException {
        byte[] text = ResourceLoader.readBytes("/Map01.txt");
        // Sized to the whole text, which is an upper bound because each stored number takes at
        // least one digit and one separator.
        byte[] cells = new byte[text.length];
        int count = 0;
        int value = -1;
        for (int i = 0; i < text.length; i++) {
            if (text[i] >= '0' && text[i] <= '9') {
                // Digits build up a number and any other byte ends it, so "3,12\n" stores 3 at the
                // comma and 12 at the newline. A number at the very end of the file with nothing
                // after it is not stored.
                value = (value < 0 ? 0 : value * 10) + text[i] - '0';
            } else if (value >= 0) {
                cells[count++] = (byte) value;
                value = -1;
            }
        }
        level = new byte[count];
        System.arraycopy(cells, 0, level, 0, count);
        levelRows = count / 21;
        pelletTotal = 0;
        for (int i = 0; i < count; i++) {
            if (level[i] == 10 || level[i] == 11) {
                pelletTotal++;
            }
        }
        rng = new Random();
    }

    public void setState(int s) {
        // State 10 runs on the caller's thread and steps the splash bar after each part is built.
        if (s == 10) {
            // the start-up load, stepping the splash screen's bar
            requester = new InviteRequester(midlet);
            midlet.splashCanvas.advanceProgress();
            music = new MusicPlayer();
            midlet.splashCanvas.advanceProgress();
            ParticleEffect.init(0, 0, 176, 204, 2);
            midlet.splashCanvas.advanceProgress();
            // Ticks start at once and repeat every 83 ms, about 12 a second, on the Timer's own
            // thread rather than the display's.
            timer.schedule(new TimerTask() {
                public void run() {
                    tick();
                }
            }, 0, 83);
            midlet.splashCanvas.advanceProgress();
            // The menu state and its music are set before the canvas is shown, so the first paint
            // already draws the menu.
            showMenu();
            midlet.display.setCurrent(this);
            midlet.splashCanvas.advanceProgress();
        } else {
            // state is set before the thread starts so that paint picks the matching loading
            // screen: the bar for 90, texts[11] otherwise.
            state = s;
            loading = true;
            new LoadingThread(this, s).start();
        }
    }

    public void onStateChanged(int s) {
        // The game-load result starts a game straight away and ends in PLAYING; any other state is
        // kept as given.
        if (s == 90) {
            resourcesReady = true;
            newGame();
            s = PLAYING;
        }
        state = s;
        loading = false;
        repaint();
    }

    private void showMenu() {
        // Resetting menuTop makes the rows slide in again each time the menu opens; menuIndex
        // keeps the last choice.
        menuTop = 204;
        state = MENU;
        music.playTrack(0, -1);
    }

    private void newGame() {
        score = 0;
        lifeCount = 3;
        stage = 0;
        keyCount = 0;
        // nextStage raises stage from 0 to 1 and builds the first board.
        nextStage();
        music.stopTrack(0);
        music.playTrack(1, -1);
    }

    /** Pellets back, everyone to the start, the next leaf set. */
    private void nextStage() {
        // Incremented first, since bonusLevel, tileIndex and the enemies' fastMode all read the
        // new value.
        stage++;
        bonusLevel = stage;
        tileIndex = (stage - 1) % 3;
        // A fresh copy of level, so every pellet and item taken in the last stage is back.
        tileData = new byte[level.length];
        System.arraycopy(level, 0, tileData, 0, level.length);
        pelletCount = 0;
        frameTick = 0;
        powerActive = false;
        flipped = false;
        pendingMode = 0;
        keyTaken = false;
        bonusTaken = false;
        fruitTimer = 0;
        tileMap = new TileMap(21, levelRows, leafImages, fruitFrameHeight, bonusItemFrameHeight, specialItemFrameHeight,
                16, 16, 8, 0, tileData, 176, 204, 0);
        // The hero starts at pixel (32, 144), which with 16-pixel tiles is column 2, row 9, and
        // col and row are set to match.
        hero = new Hero(32, 144, 21 * 16, levelRows * 16, 0);
        hero.col = 2;
        hero.row = 9;
        // -1 means no direction, so the hero waits for a key.
        hero.moveDir = hero.wantedDir = -1;
        hero.moveTo(32, 144);
        enemies = new Enemy[2];
        for (int v = 0; v < 2; v++) {
            // Both enemies start on tile (10, 10), which is pixel (160, 160). Enemy 0 heads right
            // (4) and enemy 1 left (3), using the same codes as keyPressed.
            Enemy e = new Enemy(160, 160, 21 * 16, levelRows * 16, 0, v);
            e.col = 10;
            e.row = 10;
            e.direction = v == 0 ? 4 : 3;
            e.fastMode = stage >= 2;
            e.setTileXY(160, 160);
            enemies[v] = e;
        }
    }

    /**
     * Runs on the Timer thread, not the display thread.
     */
    private void tick() {
        frameCounter++;
        if (state == PLAYING) {
            play();
        } else if (state == MENU && menuTop > MENU_Y) {
            menuTop = Math.max(MENU_Y, menuTop - 8);
        }
        repaint();
    }

    /** One tick of the game. */
    public void play() {
        frameTick++;
        spinCounter++;
        // The hero moves before its cell is read, so an item under its new position is taken this
        // same tick.
        hero.update();
        tileMap.scroll();

        // what the hero took leaves the map
        int cell = hero.col + hero.row * 21;
        int value = tileData[cell];
        // Values 20 to 29 always leave the cell. Bonus values 30 to 41 leave only once bonusTaken
        // is set. Fruit values 12 to 19 leave only once keyTaken is set, and taking one also shows
        // hitScore for 24 ticks.
        if (value >= 20 && value < 30 || bonusTaken && value >= 30 && value < 42) {
            tileData[cell] = 99;
        } else if (keyTaken && value >= 12 && value < 20) {
            tileData[cell] = 99;
            fruitTimer = 24;
        }
        if (fruitTimer > 0) {
            fruitTimer--;
        }
        bonusTimer++;

        // a fruit now and then, the stage's bonus once half the pellets are gone
        if (frameTick % 360 == 120) {
            tileData[FRUIT_CELL] = (byte) (12 + rng.nextInt(6));
            keyTaken = false;
        } else if (frameTick % 360 == 300 && tileData[FRUIT_CELL] < 20) {
            tileData[FRUIT_CELL] = 99;
        }
        // The bonus appears at exactly half the pellets, by integer division, so 151 pellets give
        // 75. Its value cycles with the stage: stage 1 gives 30, and stage 13 gives 30 again.
        if (!bonusTaken && pelletCount == pelletTotal / 2 && tileData[BONUS_CELL] == 99) {
            tileData[BONUS_CELL] = (byte) (30 + (stage - 1) % 12);
        }

        if (pendingMode == 3) {
            // power 20: the enemies turn round and can be eaten
            pendingMode = 0;
            flipped = true;
            deaths = 0;
            for (int i = 0; i < enemies.length; i++) {
                int d = enemies[i].direction;
                // Up and down (1, 2) swap, as do left and right (3, 4); any other value becomes 3.
                enemies[i].direction = d == 1 ? 2 : d == 2 ? 1 : d == 3 ? 4 : 3;
            }
        }
        // The counter moves only while power is active, and power ends once the counter passes
        // 120. When a flip ends this way, enemies that are not dying become visible again.
        if (powerActive && ++powerCounter > 120) {
            powerActive = false;
            if (flipped) {
                flipped = false;
                for (int i = 0; i < enemies.length; i++) {
                    if (!enemies[i].dying) {
                        enemies[i].hidden = false;
                    }
                }
            }
        }

        for (int i = 0; i < enemies.length; i++) {
            Enemy e = enemies[i];
            // Set again before every update.
            e.forceMove = true;
            e.update();
            // Dying and hidden enemies never touch the hero.
            if (!e.dying && !e.hidden && hero.overlaps(e.posX, e.posY)) {
                if (flipped) {
                    e.dying = true;
                    e.deathTimer = 0;
                    score += 50;
                    vibrate();
                } else if (!hero.invulnerable) {
                    lifeCount--;
                    hero.invulnerable = true;
                    hero.animCounter = 0;
                    hero.stopped = true;
                    vibrate();
                    if (lifeCount <= 0) {
                        // Returning here skips the remaining enemies and the stage check.
                        gameOver();
                        return;
                    }
                }
            }
        }

        // The test is >= so that a count pushed past the total still ends the stage.
        if (pelletCount >= pelletTotal) {
            nextStage();
        }
    }

    private void vibrate() {
        if (vibrateEnabled) {
            midlet.display.vibrate(500);
        }
    }

    /** The score waits in the requester until the next friends board reports it. */
    private void gameOver() {
        state = GAME_OVER;
        music.stopTrack(1);
        // newlyadded builds up across games until a board reports it. saveState then stores it
        // with the requester's current fields so it outlasts the session.
        requester.newlyadded += score;
        requester.saveState(requester.countReturned[1], requester.invites, requester.modeRow, requester.modeSelected, requester.payWall);
    }

    protected void keyPressed(int keyCode) {
        // Keypad 2, 8, 4, 6 and 5 are mapped directly, so they steer even where the device maps
        // game actions to other keys.
        int action = keyCode == KEY_NUM2 ? UP : keyCode == KEY_NUM8 ? DOWN : keyCode == KEY_NUM4 ? LEFT
                : keyCode == KEY_NUM6 ? RIGHT : keyCode == KEY_NUM5 ? FIRE : getGameAction(keyCode);
        // Keys are dropped during a load.
        if (loading) {
            return;
        }
        if (state == PLAYING) {
            if (action == UP) {
                // Direction codes are 1 up, 2 down, 3 left and 4 right.
                hero.wantedDir = 1;
            } else if (action == DOWN) {
                hero.wantedDir = 2;
            } else if (action == LEFT) {
                hero.wantedDir = 3;
            } else if (action == RIGHT) {
                hero.wantedDir = 4;
            }
        } else if (state == MENU) {
            if (action == UP) {
                // Adds MENU_ITEMS - 1 instead of subtracting 1 so that the index wraps: row 0 goes
                // to row 5.
                menuIndex = (menuIndex + MENU_ITEMS - 1) % MENU_ITEMS;
            } else if (action == DOWN) {
                menuIndex = (menuIndex + 1) % MENU_ITEMS;
            } else if (action == FIRE) {
                choose();
            }
        } else if (state == 50 || state == 81 || state == GAME_OVER) {
            showMenu();
        }
        repaint();
    }

    private void choose() {
        music.playTrack(2, 1);
        if (menuIndex == 0) {
            // Row 0 loads a game (state 90), and row 1 loads the friends board (state 80).
            setState(90);
        } else if (menuIndex == 1) {
            setState(80);
        } else if (menuIndex == 2) {
            // The invite form is a separate screen, and its send and back commands go to the
            // midlet.
            Form form = new Form(texts[3]);
            // The phone field takes at most 20 characters as phone-number input; the message field
            // takes up to 100.
            midlet.phoneField = new TextField(texts[16], "", 20, TextField.PHONENUMBER);
            midlet.messageField = new TextField(texts[17], "", 100, TextField.ANY);
            form.append(midlet.phoneField);
            form.append(midlet.messageField);
            form.addCommand(midlet.sendCommand);
            form.addCommand(midlet.backCommand);
            form.setCommandListener(midlet);
            midlet.display.setCurrent(form);
        } else if (menuIndex == 3) {
            music.enabled = !music.enabled;
            if (music.enabled) {
                music.playTrack(0, -1);
            } else {
                music.stopTrack(0);
            }
        } else if (menuIndex == 4) {
            vibrateEnabled = !vibrateEnabled;
        } else {
            // Row 5, or any other index, closes the app.
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
    }

    public void paint(Graphics g) {
        graphics = g;
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        // The clear covers the whole screen; drawing after that stays inside the 176×204 game
        // area.
        g.setClip(0, 0, 176, 204);
        if (state == PLAYING) {
            paintGame(g);
            return;
        }
        g.drawImage(coverImage, 88, 0, Graphics.HCENTER | Graphics.TOP);
        if (loading) {
            // Progress bar: a black 104×9 frame, white inside, with a grey fill of up to 100
            // pixels.
            if (state == 90) {
                g.setColor(0);
                g.fillRect(36, 179, 104, 9);
                g.setColor(0xFFFFFF);
                g.fillRect(37, 180, 102, 7);
                g.setColor(0x9B9B9B);
                g.fillRect(38, 181, 100 * progressStep / 7, 5);
                TextRenderer.drawText(texts[10], 88, 160, 1, 1);
            } else {
                TextRenderer.drawText(texts[11], 88, 96, 1, 1);
            }
            return;
        }
        ParticleEffect.draw(g);
        if (state == MENU) {
            // Rows sit 18 pixels apart from menuTop, so at rest they are at 80, 98 and so on up to
            // 170, with a 144-pixel highlight starting at x 16.
            for (int i = 0; i < MENU_ITEMS; i++) {
                int y = menuTop + i * 18;
                if (i == menuIndex) {
                    g.setColor(0x802020);
                    g.fillRect(16, y - 2, 144, 18);
                }
                String label = texts[MENU_TEXTS[i]];
                if (i == 3 || i == 4) {
                    // The music and vibrate rows add texts[8] when on and texts[9] when off.
                    label += " " + texts[(i == 3 ? music.enabled : vibrateEnabled) ? 8 : 9];
                }
                TextRenderer.drawText(label, 88, y, 2, 1);
            }
        } else if (state == 50) {
            TextRenderer.drawText(texts[2], 88, 68, 2, 1);
            if (hasError) {
                drawMessage(errorMessage, 100);
            } else {
                // Rows are 16 pixels apart, starting at y 90.
                for (int i = 1; i < response.length; i++) {
                    TextRenderer.drawText(response[i][0], 16, 74 + i * 16, 1, 0);
                    TextRenderer.drawText(response[i][1], 160, 74 + i * 16, 1, 2);
                }
            }
        } else if (state == 81) {
            TextRenderer.drawText(texts[3], 88, 68, 2, 1);
            drawMessage(errorMessage, 100);
        } else if (state == GAME_OVER) {
            TextRenderer.drawText(texts[12], 88, 70, 2, 1);
            TextRenderer.drawText(texts[13] + " " + score, 88, 100, 1, 1);
        }
        // This footer shows on every screen but the menu; the loading screens returned earlier.
        if (state != MENU) {
            TextRenderer.drawText(texts[18], 88, 186, 1, 1);
        }
    }

    /** A message in the small font, broken into lines that fit the screen. */
    private static void drawMessage(String message, int y) {
        String line = "";
        String word = "";
        // The added newline flushes the last line.
        message += "\n";
        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);
            if (c == ' ' || c == '\n') {
                // A word joins the line unless that would make it wider than 168 pixels. A word on
                // an empty line is kept whatever its width.
                if (line.length() > 0 && TextRenderer.measureWidth(line + " " + word, 1) > 168) {
                    TextRenderer.drawText(line, 88, y, 1, 1);
                    y += 12;
                    line = word;
                } else {
                    line = line.length() > 0 ? line + " " + word : word;
                }
                word = "";
                if (c == '\n') {
                    TextRenderer.drawText(line, 88, y, 1, 1);
                    y += 12;
                    line = "";
                }
            } else {
                word += c;
            }
        }
    }

    private void paintGame(Graphics g) {
        // Draw order is map, tiles, enemies, hero, bubbles, score pop-ups, and the sub board last,
        // over the bottom of the maze.
        g.drawImage(mapImage, tileMap.offsetX, tileMap.offsetY, Graphics.TOP | Graphics.LEFT);
        tileMap.draw(g);
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].draw(g);
        }
        hero.draw(g);
        // the bubble strip's frames rise from the hero
        int frame = frameCounter % 14;
        int x = hero.offsetX - bubbleWidth / 2;
        int y = hero.offsetY - 30 - bubbleFrameHeight - frame * 2;
        g.setClip(x, y, bubbleWidth, bubbleFrameHeight);
        g.drawImage(bubbleImage, x, y - frame * bubbleFrameHeight, Graphics.TOP | Graphics.LEFT);
        // Restores the game-area clip for the drawing that follows.
        g.setClip(0, 0, 176, 204);
        if (fruitTimer > 0) {
            TextRenderer.drawText("" + hitScore, hero.offsetX, hero.offsetY - 44, 1, 1);
        }
        if (bonusTaken && bonusTimer < 36) {
            TextRenderer.drawText("" + pickupScore, hero.offsetX, hero.offsetY - 54, 1, 1);
        }
        // The sub board sits at the bottom of the 204-pixel area, with score, lives and stage at x
        // 4, 88 and 172.
        y = 204 - subBoardHeight;
        g.drawImage(subBoardImage, 0, y, Graphics.TOP | Graphics.LEFT);
        TextRenderer.drawText("" + score, 4, y + 6, 1, 0);
        TextRenderer.drawText(texts[15] + " " + lifeCount, 88, y + 6, 1, 1);
        TextRenderer.drawText(texts[14] + " " + stage, 172, y + 6, 1, 2);
    }
}
