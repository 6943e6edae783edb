/*
 * Holds a tile grid stored row by row in a byte array and draws the part that falls inside the
 * view, shifted by offsetX and offsetY. centerOn sets the offsets for a point. scroll moves the
 * offsets by the velocity and narrows the column and row range that draw visits. draw picks an
 * image for each byte value: wall frames, coins, fruit, special items, bonus items and an animated
 * teleport. Animated strips are drawn through a clip one frame tall, with the image shifted so
 * only the wanted frame shows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
    public int mapWidth;
    public int mapHeight;
    /**
     * Screen position of the map's top-left corner; it is zero or negative while the view stays
     * inside the map.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    public int tileWidth;
    public int tileHeight;
    public int tileOffsetX;
    public int tileOffsetY;
    /**
     * The column and row range draw visits, with the end exclusive. It covers the whole map until
     * scroll first narrows it.
     */
    public int startCol;
    public int endCol;
    public int startRow;
    public int endRow;
    public Image[] tileImages;
    public byte[] tileMap;
    public int fruitFrameHeight;
    public int bonusItemFrameHeight;
    public int specialItemFrameHeight;
    public int viewWidth;
    public int viewHeight;
    public int cols;
    public int rows;
    public int velX;
    public int velY;
    /**
     * When true, scroll refuses any move that would show space outside the map.
     */
    public boolean clamped;
    public byte animStep;
    public int frame;
    public int drawX;
    public int drawY;

    /**
     * mapWidth and mapHeight are in pixels (cols*tileWidth and rows*tileHeight). The velocity
     * starts at 0.
     */
    public TileMap(int cols, int rows, Image[] set, int fruitFrameHeight, int bonusItemFrameHeight, int specialItemFrameHeight, int tileWidth, int tileHeight, int tileOffsetX, int tileOffsetY, byte[] tileMap, int width, int height, int animStep) {
        this.velX = 1;
        this.velY = 1;
        this.animStep = 5;
        this.cols = cols;
        this.rows = rows;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.mapWidth = this.cols * this.tileWidth;
        this.mapHeight = this.rows * this.tileHeight;
        this.tileImages = set;
        this.fruitFrameHeight = fruitFrameHeight;
        this.bonusItemFrameHeight = bonusItemFrameHeight;
        this.specialItemFrameHeight = specialItemFrameHeight;
        this.tileOffsetX = tileOffsetX;
        this.tileOffsetY = tileOffsetY;
        this.tileMap = tileMap;
        this.viewHeight = height;
        this.viewWidth = width;
        this.startCol = 0;
        this.endCol = this.cols;
        this.startRow = 0;
        this.endRow = this.rows;
        this.setVelocity(0, 0);
        this.clamped = true;
    }

    private void setVelocity(int dx, int dy) {
        this.velX = dx;
        this.velY = dy;
    }

    /**
     * Places the point at the centre of the view, limited to the range viewWidth - mapWidth up to
     * 0. For example, with a view of 176 and a map of 336: x 200 gives 88-200 = -112, x 60 gives
     * 0, and x 300 (past 248) gives -160.
     */
    public final void centerOn(int tileX, int tileY) {
        if (tileX <= this.viewWidth >> 1) {
            this.offsetX = 0;
        } else if (tileX >= this.mapWidth - (this.viewWidth >> 1)) {
            this.offsetX = this.viewWidth - this.mapWidth;
        } else {
            this.offsetX = (this.viewWidth >> 1) - tileX;
        }

        if (tileY <= this.viewHeight >> 1) {
            this.offsetY = 0;
        } else if (tileY >= this.mapHeight - (this.viewHeight >> 1)) {
            this.offsetY = this.viewHeight - this.mapHeight;
        } else {
            this.offsetY = (this.viewHeight >> 1) - tileY;
        }
    }

    public final void scroll() {
        // Frame counter, read by draw for the tile 10 jitter.
        ++this.frame;
        if (this.frame >= 9999) {
            this.frame = 0;
        }

        // With clamping on, the step is taken only if the new offset stays within the map. A step
        // that would overshoot is dropped whole, not shortened.
        if (!this.clamped || this.offsetX + this.velX <= 0 && -(this.offsetX + this.velX) + this.viewWidth <= this.mapWidth) {
            this.offsetX += this.velX;
            // Adds one column of margin before the view and a few after. For example, offsetX -40,
            // tileWidth 16 and view 176 give startCol 40/16-1 = 1 and endCol 1+3+11 = 15.
            this.startCol = -this.offsetX / this.tileWidth - 1;
            if (this.startCol < 0) {
                this.startCol = 0;
            }

            this.endCol = this.startCol + 3 + this.viewWidth / this.tileWidth;
            if (this.endCol > this.cols) {
                this.endCol = this.cols;
            }
        }

        if (!this.clamped || this.offsetY + this.velY <= 0 && -(this.offsetY + this.velY) + this.viewHeight <= this.mapHeight) {
            this.offsetY += this.velY;
            this.startRow = -this.offsetY / this.tileHeight - 1;
            if (this.startRow < 0) {
                this.startRow = 0;
            }

            this.endRow = this.startRow + 3 + this.viewHeight / this.tileHeight;
            if (this.endRow > this.rows) {
                this.endRow = this.rows;
            }
        }

    }

    public final void draw(Graphics g) {
        int teleportHeight;
        int xs;
        int ts;
        // ts is the linear index of the cell at column startCol in this row, and it advances with
        // col.
        for (xs = this.startRow; xs < this.endRow; ++xs) {
            ts = this.startCol + xs * this.cols;

            for (int col = this.startCol; col < this.endCol; ++col, ++ts) {
                // Only values 1..49 are drawn; 0, values of 50 and above, and negative bytes are
                // skipped.
                if (this.tileMap[ts] > 0 && this.tileMap[ts] < 50) {
                    this.drawY = this.offsetY + this.tileHeight * xs - this.tileOffsetY;
                    this.drawX = this.offsetX + this.tileWidth * col - this.tileOffsetX;
                    // Vertical culling, with 22 pixels of slack below the view.
                    if (this.drawY >= -this.tileHeight && this.drawY <= this.viewHeight + 22) {
                        // The teleport is drawn as two stacked frames above the cell, raised by
                        // slotOffset. Every 3 spinCounter ticks the two halves swap between frames
                        // 0 and 1.
                        if (this.tileMap[ts] == 49) {
                            teleportHeight = GameCanvas.teleportFrameHeight;
                            int offset = GameCanvas.slotOffset(GameCanvas.spinCounter, 3);
                            g.setClip(0, this.drawY - teleportHeight - offset, this.viewWidth, teleportHeight);
                            g.drawImage(GameCanvas.teleportImage, this.drawX + 7, this.drawY - teleportHeight - offset - teleportHeight * (GameCanvas.spinCounter % 6 < 3 ? 1:0), Graphics.HCENTER | Graphics.TOP);
                            g.setClip(0, this.drawY - teleportHeight * 2 - offset, this.viewWidth, teleportHeight);
                            g.drawImage(GameCanvas.teleportImage, this.drawX + 7, this.drawY - teleportHeight * 2 - offset - teleportHeight * (GameCanvas.spinCounter % 6 < 3 ? 0 : 1), Graphics.HCENTER | Graphics.TOP);
                            // The clip is restored to the full view after each clipped draw, so
                            // later tiles are not cut.
                            g.setClip(0, 0, this.viewWidth, this.viewHeight);
                        } else if (this.tileMap[ts] < 10) {
                            if (this.drawY - this.tileHeight < 204) {
                                g.setClip(0, this.drawY - this.tileHeight, this.viewWidth, this.tileHeight);
                                g.drawImage(this.tileImages[GameCanvas.tileIndex], this.drawX, this.drawY - this.tileHeight - this.tileHeight * (this.tileMap[ts] - 1), Graphics.TOP | Graphics.LEFT);
                                g.setClip(0, 0, this.viewWidth, this.viewHeight);
                            }
                        } else if (this.tileMap[ts] != 11 && this.tileMap[ts] != 10) {
                            if (this.tileMap[ts] < 20) {
                                g.setClip(0, this.drawY - this.fruitFrameHeight - GameCanvas.fruitBase, this.viewWidth, this.fruitFrameHeight);
                                g.drawImage(GameCanvas.fruitImage, this.drawX + 7, this.drawY - this.fruitFrameHeight - this.fruitFrameHeight * (this.tileMap[ts] - 12) - GameCanvas.fruitBase, Graphics.HCENTER | Graphics.TOP);
                                g.setClip(0, 0, this.viewWidth, this.viewHeight);
                            } else if (this.tileMap[ts] < 30) {
                                g.setClip(0, this.drawY - this.specialItemFrameHeight - GameCanvas.specialItemBase, this.viewWidth, this.specialItemFrameHeight);
                                g.drawImage(GameCanvas.specialItemImage, this.drawX + 7, this.drawY - this.specialItemFrameHeight - this.specialItemFrameHeight * (this.tileMap[ts] - 20) - GameCanvas.specialItemBase, Graphics.HCENTER | Graphics.TOP);
                                g.setClip(0, 0, this.viewWidth, this.viewHeight);
                            } else {
                                g.setClip(0, this.drawY - this.bonusItemFrameHeight - GameCanvas.bonusItemBase, this.viewWidth, this.bonusItemFrameHeight);
                                g.drawImage(GameCanvas.bonusItemImage, this.drawX + 7, this.drawY - this.bonusItemFrameHeight - this.bonusItemFrameHeight * (this.tileMap[ts] - 30) - GameCanvas.bonusItemBase, Graphics.HCENTER | Graphics.TOP);
                                g.setClip(0, 0, this.viewWidth, this.viewHeight);
                            }
                        } else if (this.tileMap[ts] == 10) {
                            // Tile 10 jitters horizontally every other frame
                            g.drawImage(GameCanvas.coinImage, this.drawX - this.frame % 2, this.drawY, Graphics.BOTTOM | Graphics.LEFT);
                        } else {
                            // Value 11 draws the same coin image without the jitter.
                            g.drawImage(GameCanvas.coinImage, this.drawX, this.drawY, Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }
                }
            }
        }

    }
}
