/*
 * Shows a splash sequence and then a cover screen with a load bar. run, meant for a separate
 * thread, steps fadeStep up to uncover a logo strip by strip, holds it, steps fadeStep back down
 * to cover it, then sets fadeStep to -1 and calls setState(10) on the game canvas. paint reads
 * fadeStep and loadProgress to choose what to draw, and advanceProgress grows the bar and repaints
 * at once.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {

    public int loadProgress = 0;
    public int fadeStep = 0;
    public boolean loaded = false;
    public MainMidlet midlet;
    public Image logoImage;
    public Thread loaderThread;
    public int logoWidth;

    public SplashCanvas(MainMidlet m) {
        this.midlet = m;
        try {
            logoImage = Image.createImage("/CompanyLogo.i");
            // The cover image is a static on GameCanvas, so it is loaded only once. If the logo
            // fails to load, logoWidth stays 0.
            if (GameCanvas.coverImage == null) {
                GameCanvas.coverImage = Image.createImage("/Cover.i");
            }
            logoWidth = logoImage.getWidth();
        } catch (Exception e) {
            System.out.println("logo image not found\n" + e);
        }
        this.setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, 176, 204);

        // Only run sets fadeStep negative, after the logo is covered again.
        if (fadeStep < 0) {
            g.drawImage(GameCanvas.coverImage, 88, 0, Graphics.HCENTER | Graphics.TOP);
            //progress background color
            g.setColor(0, 0, 0);
            g.fillRect(36, 179, 104, 9);
            g.setColor(255, 255, 255);
            g.fillRect(37, 180, 102, 7);
            g.setColor(155, 155, 155);
            // loadProgress runs 0 to 100, so the fill ends at x=138, inside the 102-pixel white
            // inner bar.
            g.fillRect(38, 181, loadProgress, 5);
        } else {
            g.drawImage(logoImage, 88, 102, Graphics.HCENTER | Graphics.VCENTER);

            //color layer above logo
            for (int i = 0; i < 9; i++) {
                // Strips are drawn in the white left from the background fill. Each is logoWidth/9
                // minus fadeStep wide, so with logoWidth 90 the strips are 10 pixels and vanish
                // after 10 steps.
                g.fillRect(88 - (logoWidth / 2) + (i * (logoWidth / 9)), 0, (logoWidth / 9) - fadeStep, 204);
            }
        }

        g.setClip(0, 0, 176, 204);
        g.setColor(0, 0, 0);
        g.drawRect(0, 0, 175, 203);
    }

    public final void run() {
        // reveal the logo strip by strip, then hold it
        while (!loaded) {
            fadeStep++;
            if (fadeStep >= logoWidth / 9) {
                fadeStep = logoWidth / 9;
                repaint();

                GameCanvas.sleep(2000);
                // Here loaded only ends the reveal loop. The second loop sets it false again.
                loaded = true;
            }
            repaint();
            GameCanvas.sleep(83);
        }
        // cover the logo again, then switch to the cover screen
        while (loaded) {
            fadeStep--;
            if (fadeStep <= 0) {
                repaint();
                GameCanvas.sleep(500);
                fadeStep = -1;
                loaded = false;
            }
            repaint();
            GameCanvas.sleep(83);
        }
        midlet.gameCanvas.setState(10);
        System.gc();
    }

    public final void advanceProgress() {
        // At 20 per call, five calls fill the bar, and later calls do nothing.
        if (loadProgress < 100) {
            loadProgress += 20;
            repaint();
            serviceRepaints();
        }
    }
}
