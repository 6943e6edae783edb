/*
 * Holds plain public values for one grid of images: current frame, animation delay and timer,
 * pixel offset, column and row counts, map size, a state and a hidden flag, plus the image size
 * that measure reads from an image set.
 */
import javax.microedition.lcdui.Image;

public class ImageGrid {
    public int frame, animDelay, animTimer;
    public int offsetX, offsetY;

    public int imageWidth, imageHeight;
    public int state;

    public int columns, rows;
    public int mapWidth;
    public int mapHeight;

    public boolean hidden = false;

    public ImageGrid() {
    }

    public ImageGrid(int frame, int moveX, int animDelay, int fixedX, int offsetX, int offsetY, int w, int h, int totalTime, int mapWidth, int mapHeight, int moveY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.columns = w;
        this.rows = h;
        this.frame = frame;
        // The timer is set to the same value as the delay.
        this.animTimer = animDelay;
        this.animDelay = animDelay;
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
        this.state = 1;
    }

    /**
     * Only images[0] is measured, so the sizes of the other images are not read; an empty array
     * throws ArrayIndexOutOfBoundsException.
     */
    public final void measure(Image[] images) {
        this.imageWidth = images[0].getWidth();
        this.imageHeight = images[0].getHeight();
    }
}
