/*
 * Starts the game through the Phone helper and checks that the canvas is shown, loading has
 * reached 100 and the menu has settled with music on, then chooses item 3 to turn music off and
 * tests its highlight and the menu's wraparound.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsIntoTheMenuAndSoundTurnsTheMusicOff() throws Exception {
        GameCanvas canvas = Phone.start("http://localhost:9");
        assertSame(canvas, GameCanvas.midlet.display.getCurrent());
        assertEquals(100, GameCanvas.midlet.splashCanvas.loadProgress);
        // the menu slides up from the bottom and stops
        Phone.waitFor(() -> GameCanvas.menuTop == GameCanvas.MENU_Y);
        assertTrue(canvas.music.enabled);

        Phone.choose(canvas, 3);
        assertFalse(canvas.music.enabled);
        int[] pixel = new int[1];
        // Reads one pixel at x 18 in item 3's row, taking rows as 18 pixels tall from MENU_Y; the
        // mask below drops the alpha byte of the ARGB value.
        Phone.screen(canvas).getRGB(pixel, 0, 1, 18, GameCanvas.MENU_Y + 3 * 18, 1, 1);
        assertEquals("the chosen item is marked", 0x802020, pixel[0] & 0xFFFFFF);

        // up from the first item wraps to the last
        canvas.keyPressed(Canvas.KEY_NUM2);
        canvas.keyPressed(Canvas.KEY_NUM2);
        canvas.keyPressed(Canvas.KEY_NUM2);
        canvas.keyPressed(Canvas.KEY_NUM2);
        // Four presses from index 3 go to 2, 1, 0 and then wrap to 5.
        assertEquals(5, GameCanvas.menuIndex);
    }
}
