/*
 * Plays the maze by calling play directly once the timer is stopped, so each test controls exactly
 * how many ticks pass. Before each test, a new game starts and both enemies are hidden. Helpers
 * place the hero on a tile or put an enemy onto the hero. The game's static fields are read and
 * set directly to set up each case and check its outcome.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void play() throws Exception {
        canvas = Phone.start("http://localhost:9");
        canvas.timer.cancel(); // the tests drive the ticks
        // Row 0 starts the first game through the normal load.
        Phone.choose(canvas, 0);
        Phone.waitFor(() -> canvas.state == GameCanvas.PLAYING && !canvas.loading);
    }

    @Before
    public void newGame() {
        // Starts a new game at once, without the loading thread.
        canvas.onStateChanged(90);
        for (int i = 0; i < 2; i++) {
            GameCanvas.enemies[i].hidden = true; // out of the way
        }
    }

    static void step(int ticks) {
        for (int i = 0; i < ticks; i++) {
            canvas.play();
        }
    }

    /**
     * Sets tile and pixel position together so they agree.
     */
    static void heroAt(int col, int row) {
        GameCanvas.hero.col = col;
        GameCanvas.hero.row = row;
        GameCanvas.hero.moveTo(col * 16, row * 16);
    }

    /**
     * Puts enemy 0, visible, on the hero's tile so that the next tick finds them overlapping.
     */
    static Enemy enemyOnHero() {
        Enemy enemy = GameCanvas.enemies[0];
        enemy.hidden = false;
        enemy.col = GameCanvas.hero.col;
        enemy.row = GameCanvas.hero.row;
        enemy.setTileXY(GameCanvas.hero.x, GameCanvas.hero.y);
        return enemy;
    }

    @Test
    public void eatingAPelletScores() throws Exception {
        // The hero starts at (2, 9), so one tick to the right takes the pellet at (3, 9).
        GameCanvas.hero.wantedDir = 4;
        step(1);
        assertEquals(1, GameCanvas.score);
        assertEquals(1, GameCanvas.pelletCount);
        assertEquals(99, GameCanvas.tileData[3 + 9 * 21]);
        Phone.screen(canvas); // the maze, the sprites and the sub board paint
    }

    @Test
    public void fruitAndBonusComeAndGoOnceTaken() {
        // The next tick makes frameTick 120, when a fruit appears.
        GameCanvas.frameTick = 119;
        step(1);
        int fruit = GameCanvas.tileData[GameCanvas.FRUIT_CELL];
        assertTrue(fruit >= 12 && fruit < 18);
        // One step right from (9, 16) reaches FRUIT_CELL at (10, 16).
        heroAt(9, 16);
        GameCanvas.hero.wantedDir = 4;
        step(1);
        assertEquals(5, GameCanvas.score);
        assertEquals(99, GameCanvas.tileData[GameCanvas.FRUIT_CELL]);

        // Reaching exactly half the pellets makes the stage 1 bonus, value 30, appear.
        GameCanvas.pelletCount = GameCanvas.pelletTotal / 2;
        step(1);
        assertEquals(30, GameCanvas.tileData[GameCanvas.BONUS_CELL]);
        // Still heading right, the hero reaches BONUS_CELL at (10, 3).
        heroAt(9, 3);
        step(1);
        assertTrue(GameCanvas.bonusTaken);
        assertEquals(5 + 20, GameCanvas.score);
        assertEquals(99, GameCanvas.tileData[GameCanvas.BONUS_CELL]);
    }

    @Test
    public void hitsCostLivesAndTheLastEndsTheGameWithTheScoreKept() throws Exception {
        enemyOnHero();
        step(1);
        assertEquals(2, GameCanvas.lifeCount);
        assertTrue(GameCanvas.hero.invulnerable);
        // A second hit lands while the hero is still invulnerable.
        enemyOnHero();
        step(1);
        assertEquals("no hit counts while the hero is down", 2, GameCanvas.lifeCount);

        // Read first, because the pending score is saved and carries over between tests and runs.
        int pending = canvas.requester.newlyadded;
        GameCanvas.lifeCount = 1;
        GameCanvas.score = 7;
        GameCanvas.hero.invulnerable = false;
        enemyOnHero();
        step(1);
        assertEquals(GameCanvas.GAME_OVER, canvas.state);
        assertEquals(pending + 7, canvas.requester.newlyadded);
        assertEquals("saved for the next board", pending + 7, new InviteRequester(GameCanvas.midlet).newlyadded);

        canvas.keyPressed(javax.microedition.lcdui.Canvas.KEY_NUM1);
        assertEquals(GameCanvas.MENU, canvas.state);
        Phone.choose(canvas, 0);
        Phone.waitFor(() -> canvas.state == GameCanvas.PLAYING && !canvas.loading);
        assertEquals(0, GameCanvas.score);
        assertEquals(3, GameCanvas.lifeCount);
    }

    @Test
    public void eatingEveryPelletStartsStage2() {
        // (3, 9), the hero's first step right, keeps the last pellet, and every other pellet is
        // cleared.
        int last = 3 + 9 * 21;
        for (int i = 0; i < GameCanvas.tileData.length; i++) {
            if (i != last && (GameCanvas.tileData[i] == 10 || GameCanvas.tileData[i] == 11)) {
                GameCanvas.tileData[i] = 99;
            }
        }
        GameCanvas.pelletCount = GameCanvas.pelletTotal - 1;
        GameCanvas.hero.wantedDir = 4;
        step(1);
        assertEquals(2, GameCanvas.stage);
        assertEquals(0, GameCanvas.pelletCount);
        // Stage 2 brings the pellets back from the shipped level.
        assertEquals(11, GameCanvas.tileData[last]);
        assertEquals(11, GameCanvas.tileData[1 + 3 * 21]);
        assertEquals(2, GameCanvas.hero.col);
        // Stage 2 gives (2 - 1) % 3 = 1.
        assertEquals(1, GameCanvas.tileIndex);
        assertTrue(GameCanvas.enemies[0].fastMode);
    }

    @Test
    public void power20MakesEnemiesEdibleWhileItLasts() {
        // The power item goes where the hero steps first.
        GameCanvas.tileData[3 + 9 * 21] = 20;
        GameCanvas.hero.wantedDir = 4;
        step(1);
        assertTrue(GameCanvas.flipped);
        assertEquals(99, GameCanvas.tileData[3 + 9 * 21]);

        Enemy enemy = enemyOnHero();
        step(1);
        assertTrue(enemy.dying);
        assertEquals(3, GameCanvas.lifeCount);
        // Counting the two earlier ticks, 52 have passed, still inside the 120-tick power.
        step(50);
        assertEquals("eaten, it waits in the pen", 1, GameCanvas.deaths);
        assertTrue(enemy.hidden);
        // 122 ticks in all pass the limit, so the flip ends and the enemy is shown again.
        step(70);
        assertFalse(GameCanvas.flipped);
        assertFalse(enemy.hidden);
    }
}
