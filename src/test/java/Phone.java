/*
 * Boots MainMidlet in a headless MicroEmulator with a temporary JAD that gives the board and
 * invite URLs and the player's ids, then waits for the menu. waitFor, choose and screen let tests
 * wait on a condition, pick a menu row and paint the canvas off screen. Because GameCanvas keeps
 * its game in static fields, only one phone can run in a JVM.
 */
import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts MainMidlet in MicroEmulator, headless, as the phone calls it: one phone a JVM. */
public final class Phone {

    public static GameCanvas start(String server) throws Exception {
        File jad = File.createTempFile("maze", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        // url names the friends board and url2 the invite endpoint, both on the given server.
        out.write("MIDlet-Name: Maze\nMIDlet-Vendor: Maze\nMIDlet-Version: 1.0.0\nMIDlet-1: Maze, , MainMidlet\n"
                + "url: " + server + "/friends\nurl2: " + server + "/invite\nuid: 5550100\ngid: 1\n");
        out.close();
        Headless.main(new String[]{"--usesystemclassloader", "--propertiesjad", jad.getPath(), "MainMidlet"});
        waitFor(() -> GameCanvas.midlet != null && GameCanvas.midlet.gameCanvas != null
                && GameCanvas.midlet.gameCanvas.state == GameCanvas.MENU);
        return GameCanvas.midlet.gameCanvas;
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(Condition condition) throws InterruptedException {
        // Polls every 50 ms for up to 30 s, then fails the test.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /** Moves the menu to an item and chooses it. */
    public static void choose(GameCanvas canvas, int item) {
        // Key 8 steps down and wraps, so any row from 0 to 5 can be reached. The canvas must be on
        // the menu and not loading, or the presses are ignored.
        while (GameCanvas.menuIndex != item) {
            canvas.keyPressed(Canvas.KEY_NUM8);
        }
        canvas.keyPressed(Canvas.KEY_NUM5);
    }

    /** What the canvas shows, painted off screen on the display's own thread. */
    public static Image screen(GameCanvas canvas) throws InterruptedException {
        Image image = Image.createImage(176, 204);
        // A one-element array lets the lambda report back.
        boolean[] painted = new boolean[1];
        GameCanvas.midlet.display.callSerially(() -> {
            canvas.paint(image.getGraphics());
            painted[0] = true;
        });
        waitFor(() -> painted[0]);
        return image;
    }
}
