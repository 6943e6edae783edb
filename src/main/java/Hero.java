/*
 * Drives the player sprite on a tile maze that is 21 cells wide. When its pixel position lands on
 * a 16-pixel tile boundary, updateMovement picks a direction, sets the per-tick step in
 * columns/rows and the animation frame, and eats the tile the hero moves onto. moveTo then applies
 * the step, updates the scroll and the on-screen offset, and recentres the tile map. update ties
 * these together each tick and also runs the invulnerable blink-and-respawn sequence. draw and
 * overlaps read the resulting position and frame. loadFrames must fill the shared frames array
 * before a hero is built or drawn.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hero extends ImageGrid {

    /**
     * Shared by every Hero and indexed by frame: 0-1 idle, 2-4 moving right, 5 hit, 6-8 moving
     * left, 9-10 up, 11-12 down.
     */
    public static Image[] frames;
    public int x;
    public int col;
    public int row;
    public int y;
    /**
     * Direction codes as used by updateMovement: 1 up (row-1), 2 down (row+1), 3 left (col-1), 4
     * right (col+1), -1 none.
     */
    public int moveDir;
    /**
     * Requested direction; it becomes moveDir only at a tile boundary where the target tile is
     * walkable.
     */
    public int wantedDir;
    /**
     * Counts ticks of the invulnerable sequence only, and is reset to 0 when that sequence ends.
     */
    public int animCounter = 0;
    public int xInc;
    public int yInc;
    /**
     * When set, the next tile-aligned update clears moveDir, so the hero halts on that tile.
     */
    public boolean stopped;
    public boolean invulnerable;

    public Hero() {
        super();
    }

    public Hero(int xx, int yy, int mapWidth, int mapHeight, int space) {
        // measure(frames) runs here, so loadFrames has to be called before this constructor.
        super(0, 1, 2, space, xx, yy, 0, 0, 0xC, mapWidth, mapHeight, 0);

        measure(frames);
        this.x = xx;
        this.y = yy;
    }

    /**
     * Type 0 builds all 13 frames, the last four from a second resource. Any other type builds
     * only two frames, which update and draw can index past.
     */
    public static void loadFrames(int type) throws IOException { //type =0 hero
        byte[] imageRawData = ResourceLoader.readBytes("/Hero1.d");
        if (type == 0) {
            frames = new Image[13];
            for (int i = 0; i < 6; i++) {
                frames[i] = ResourceLoader.sliceFrame(49, 29, 256, imageRawData, GameCanvas.palette, 0, 0, i, 0);
            }
            frames[6] = ResourceLoader.sliceFrame(49, 29, 256, imageRawData, GameCanvas.palette, 0, 4, 2, 0);
            frames[7] = ResourceLoader.sliceFrame(49, 29, 256, imageRawData, GameCanvas.palette, 0, 4, 3, 0);
            frames[8] = ResourceLoader.sliceFrame(49, 29, 256, imageRawData, GameCanvas.palette, 0, 4, 4, 0);
            imageRawData = ResourceLoader.readBytes("/Hero2.d");
            for (int i = 9; i < 11; i++) {
                frames[i] = ResourceLoader.sliceFrame(20, 45, 256, imageRawData, GameCanvas.palette, 0, 0, i - 9, 0);
                frames[i + 2] = ResourceLoader.sliceFrame(20, 45, 256, imageRawData, GameCanvas.palette, 0, 6, i - 9, 0);
            }
        } else {
            frames = new Image[2];
            for (int i = 0; i < 2; i++) {
                frames[i] = ResourceLoader.sliceFrame(49, 29, 256, imageRawData, GameCanvas.palette, 0, 4, i, 0);
            }
        }
    }

    /**
     * Clears each slot but keeps the array, so frames.length stays the same and draw's null check
     * still passes.
     */
    public static void releaseFrames() throws IOException {
        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                frames[i] = null;
            }
        }
    }

    /**
     * Worked example for the horizontal axis, assuming a 176-pixel-wide view: with mapWidth 336
     * and newX 300, newX is past 248, so xView = 176 - 36 = 140. Between 88 and 248 the hero stays
     * at xView 88 and the map scrolls instead.
     */
    public final void moveTo(int newX, int newY) {
        int xView = 0, yView = 0;
        // keep the hero centred on screen until the map edge is reached
        if (newX >= 88 && newX <= mapWidth - 88) {
            xView = 88;
            // Scrolls by the current step only while the hero is in the centred band.
            GameCanvas.scrollX += columns;
        } else if (newX > mapWidth - 88) {
            xView = 176 - (mapWidth - newX);
        } else {
            xView = newX;
        }
        if (newY >= 102 && newY <= mapHeight - 102) {
            yView = 102;
            GameCanvas.scrollY += rows;
        } else if (newY > mapHeight - 102) {
            yView = 204 - (mapHeight - newY);
        } else {
            yView = newY;
        }

        this.x = newX;
        this.y = newY;

        this.offsetX = xView;
        this.offsetY = yView;
        GameCanvas.tileMap.centerOn(x, y);
    }

    public final int update() {
        // Direction changes and tile pickups happen only on exact tile boundaries. With an 8-pixel
        // step, a tile takes two ticks.
        if (this.x % 16 == 0 && this.y % 16 == 0) {
            updateMovement();
        }
        // Timeline: on ticks 1-12 the hit frame 5 is shown. On tick 12 the hero respawns at col 2,
        // row 9, which is pixel (32,144). After tick 48 the counter resets and invulnerability
        // ends.
        if (invulnerable) {
            animCounter++;
            if (animCounter <= 12) {
                frame = 5;
            }
            if (animCounter > 12 * 4) {
                invulnerable = false;
                animCounter = 0;
            } else {
                if (animCounter == 12) {
                    // respawn at the start position
                    stopped = false;
                    moveDir = wantedDir = -1;
                    col = 2;
                    row = 9;
                    moveTo(32, 144);
                }
            }
        } else if (animDelay > 0) {
            if (--animTimer <= 0) {
                animTimer = animDelay;
                // Each direction cycles its own frame range on every animDelay ticks: left 6-7-8,
                // right 2-3-4, up 9-10, down 11-12. Idle toggles 0 and 1, and any other frame is
                // left unchanged.
                if (moveDir == 3) {
                    if (frame == 6) {
                        frame = 7;
                    } else if (frame == 7) {
                        frame = 8;
                    } else {
                        frame = 6;
                    }
                } else if (moveDir == 4) {
                    if (frame == 2) {
                        frame = 3;
                    } else if (frame == 3) {
                        frame = 4;
                    } else {
                        frame = 2;
                    }
                } else if (moveDir == 1) {
                    if (frame == 9) {
                        frame = 10;
                    } else {
                        frame = 9;
                    }
                } else if (moveDir == 2) {
                    if (frame == 11) {
                        frame = 12;
                    } else {
                        frame = 11;
                    }
                } else {
                    if (frame == 0) {
                        frame = 1;
                    } else {
                        if (frame == 1) {
                            frame = 0;
                        }
                    }
                }
            }
        }
        // columns and rows hold the per-tick pixel step that updateMovement set, not a tile index.
        int xx = this.x + columns;
        int yy = this.y + rows;

        if (columns != 0 || rows != 0) {
            moveTo(xx, yy);
        }

        return 0;
    }

    public final void draw(Graphics g) {
        // while invulnerable the hero blinks
        if ((!super.hidden && !invulnerable) || (invulnerable && (GameCanvas.frameCounter % 4) < 2)) {
            // Vertical frames are centred with a 7-pixel shift, while horizontal and idle frames
            // are anchored at their bottom centre.
            if ((moveDir == 1) || (moveDir == 2)) {
                if (frames != null) {
                    g.drawImage(frames[frame], offsetX + 7, offsetY, Graphics.HCENTER | Graphics.VCENTER);
                }
            } else {
                if (frames != null) {
                    g.drawImage(frames[frame], offsetX, offsetY, Graphics.HCENTER | Graphics.BOTTOM);
                }
            }
        }
    }

    /**
     * Treats both as 16x16 boxes; edges that only touch do not count, e.g. this.x 32 and xx 48
     * gives 48 < 48, which is false.
     */
    public final boolean overlaps(int xx, int yy) {
        if (xx < this.x + 16 && this.x < xx + 16) {
            if (yy < this.y + 16 && this.y < yy + 16) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tiles with a value of 10 or more are walkable, and a tile's cell in tileData is col +
     * row*21.
     */
    private void updateMovement() {
        if (stopped) {
            moveDir = -1;
        } else if ((wantedDir == 3) && (GameCanvas.tileData[((col - 1) + (row * 21))] >= 10)) {
            moveDir = 3;
        } else if ((wantedDir == 4) && (GameCanvas.tileData[((col + 1) + (row * 21))] >= 10)) {
            moveDir = 4;
        } else if ((wantedDir == 1) && (GameCanvas.tileData[(col + ((row - 1) * 21))] >= 10)) {
            moveDir = 1;
        } else if ((wantedDir == 2) && (GameCanvas.tileData[(col + ((row + 1) * 21))] >= 10)) {
            moveDir = 2;
        }

        // Power type 2 doubles the step to a full tile per tick.
        if (GameCanvas.powerActive && GameCanvas.powerType == 2) {
            xInc = yInc = 16;
        } else {
            xInc = yInc = 8;
        }
        if (moveDir == 3 && (GameCanvas.tileData[((col - 1) + (row * 21))] >= 10)) {
            if (frame < 6 || frame > 8) {
                frame = 6;
            }
            columns = -xInc;
            rows = 0;
            // On reaching col 1 going left, the hero jumps to col 19 and x 320, the pixel just
            // right of col 19.
            col--;
            // wrap around through the side tunnel
            if (col == 1) {
                col = 19;
                x = (col + 1) * 16;
            }
        } else if ((moveDir == 4) && (GameCanvas.tileData[((col + 1) + (row * 21))] >= 10)) {
            columns = xInc;
            rows = 0;
            col++;
            // The mirror case: col 19 going right wraps to col 1 with x 0.
            if (col == 19) {
                col = 1;
                x = (col - 1) * 16;
            }
            if (frame < 2 || frame > 4) {
                frame = 2;
            }
        } else if ((moveDir == 1) && (GameCanvas.tileData[(col + ((row - 1) * 21))] >= 10)) {
            columns = 0;
            rows = -yInc;
            row--;
            if (frame < 9 || frame > 10) {
                frame = 9;
            }
        } else if ((moveDir == 2) && (GameCanvas.tileData[(col + ((row + 1) * 21))] >= 10)) {
            columns = 0;
            rows = yInc;
            row++;
            if (frame < 11) {
                frame = 11;
            }
        } else {
            columns = 0;
            rows = 0;
            moveDir = -1;
            if (frame >= 2) {
                frame = 0;
            }
        }
        // col/row already point to the target tile, so the pickup happens as the move starts,
        // before x/y reach it.
        int val = GameCanvas.tileData[((col) + (row * 21))];

        if (val >= 10 && val < 20) {
            if (val == 11 || val == 10) {
                // 99 is still at least 10, so the eaten cell stays walkable but triggers nothing
                // again.
                GameCanvas.tileData[((col) + (row * 21))] = 99;
                GameCanvas.pelletCount++;
                if (GameCanvas.powerActive && GameCanvas.powerType == 1) {
                    GameCanvas.score += 2;
                } else {
                    GameCanvas.score++;
                }
            } else {
                // Values 12-19 score once per keyTaken reset: 5 points, or 10 under power type 1.
                if (!GameCanvas.keyTaken) {
                    GameCanvas.keyTaken = true;
                    GameCanvas.keyCount++;
                    if (GameCanvas.powerActive && GameCanvas.powerType == 1) {
                        GameCanvas.hitScore = 10;
                    } else {
                        GameCanvas.hitScore = 5;
                    }
                    GameCanvas.score += GameCanvas.hitScore;
                    if (GameCanvas.vibrateEnabled) {
                        GameCanvas.midlet.display.vibrate(500);
                    }
                }
            }
        } else if (val < 30) {
            // power-up tiles 20..29
            GameCanvas.powerActive = true;
            // powerType is the tile value minus 20, e.g. 23 gives type 3, which also adds a life;
            // 20 also sets pendingMode 3.
            GameCanvas.powerType = val - 20;
            GameCanvas.powerCounter = 0;
            if (val == 20 + 3) {
                GameCanvas.lifeCount++;
            } else if (val == 20) {
                GameCanvas.pendingMode = 3;
            }
            GameCanvas.score += 10;
            if (GameCanvas.vibrateEnabled) {
                GameCanvas.midlet.display.vibrate(500);
            }
        } else if (val < 42) {
            // bonus tiles 30..41
            if (!GameCanvas.bonusTaken) {
                GameCanvas.bonusTaken = true;
                GameCanvas.bonusTimer = 0;
                // Score grows by 10 per level, e.g. bonusLevel 3 gives 40, up to 490 at level 48,
                // then a flat 500.
                if (GameCanvas.bonusLevel < 49) {
                    GameCanvas.pickupScore = 10 + (10 * GameCanvas.bonusLevel);
                } else {
                    GameCanvas.pickupScore = 500;
                }
                GameCanvas.score += GameCanvas.pickupScore;

                if (GameCanvas.vibrateEnabled) {
                    GameCanvas.midlet.display.vibrate(500);
                }
            }
        }
    }
}
