import javax.microedition.lcdui.Image;

public class ImageGrid {
    public int startX, startY, fixedY;
    public int offsetX, offsetY;

    public int imageWidth, imageHeight;
    public int state;

    public int columns, rows;
    public int spacing;
    public int padding;

    public boolean visible = false;

    public ImageGrid() {
    }

    public ImageGrid(int startX, int moveX, int fixedY, int fixedX, int offsetX, int offsetY, int w, int h, int totalTime, int spacing, int padding, int moveY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.columns = w;
        this.rows = h;
        this.startX = startX;
        this.fixedY = fixedY;
        this.startY = fixedY;
        this.spacing = spacing;
        this.padding = padding;
        this.state = 1;
    }

    public final void measure(Image[] images) {
        this.imageWidth = images[0].getWidth();
        this.imageHeight = images[0].getHeight();
        int[][] offset2D = new int[][]{{this.offsetX, this.offsetY, this.imageWidth, this.imageHeight, this.state}};
    }
}
