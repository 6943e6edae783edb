/*
 * Runs a maze enemy in one of two variants. loadFrames fills the shared static frame arrays that
 * the constructor, update and draw index. Each update call checks whether the pixel position sits
 * on a 16-pixel boundary. If it does, updateDirection sets the step size and direction from the
 * neighbouring GameCanvas.tileData cells and asks shouldTurn about choices that depend on the
 * hero. update then advances the walk or death animation and moves by the step through setTileXY,
 * which recomputes the screen position from the hero's position. col and row track the grid cell,
 * while posX and posY hold pixels.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy extends ImageGrid {
    /**
     * Frames shared by every variant 0 enemy, as indexed in update and updateDirection: 0-1 left,
     * 2 dying, 3-4 right, 5-7 up, 8-10 down.
     */
    public static Image[] typeAFrames;
    /**
     * Variant 1 frames: 0-2 left, 3 dying, 4-6 right, 7-8 up, 9-10 down.
     */
    public static Image[] typeBFrames;

    public int posX;
    /**
     * Cell in the 21-wide tileData. updateDirection moves it to the target cell as soon as a step
     * starts, so during a move it is one cell ahead of posX and posY.
     */
    public int col;
    public int row;
    public int posY;
    /**
     * 0 or 1. It selects the frame set, the draw sizes and the turning rule in shouldTurn.
     */
    public int variant;
    /**
     * Pixels moved per update: 4, 8 or 16, set only at aligned positions. Each of these divides
     * 16, so stepping from a boundary always lands on the next boundary.
     */
    public int stepX;
    public int stepY;
    /**
     * 1 up, 2 down, 3 left, 4 right, as shown by how updateDirection changes row and col.
     */
    public int direction;
    /**
     * Counts update calls while dying.
     */
    public int deathTimer;
    /**
     * Advanced by every shouldTurn call; it splits each cycle into a chasing part and a random
     * part.
     */
    public int decisionTimer;
    /**
     * Makes update call setTileXY even when the step is zero.
     */
    public boolean forceMove;
    public boolean dying;
    public boolean fastMode;

    public Enemy() {
    }

    /**
     * The frame array of the chosen variant is passed to measure, so it reads whatever loadFrames
     * last put in typeAFrames or typeBFrames.
     */
    public Enemy(int x, int y, int mapWidth, int mapHeight, int speed, int variant) {
        super(0, 1, 2, speed, x, y, 0, 0, 1, mapWidth, mapHeight, 0);
        this.variant = variant;
        if (this.variant == 0) {
            measure(typeAFrames);
        } else {
            measure(typeBFrames);
        }

        this.posX = x;
        this.posY = y;
    }

    /**
     * Type 0 loads eleven frames per variant: horizontal ones from the "a" sheets and vertical
     * ones from the "b" sheets. Any other type loads only two frames for variant 0 and three for
     * variant 1. The first two sliceFrame arguments match the culling boxes in draw. For example,
     * 35 and 34 pair with the ±17 width and the 34 height used there.
     */
    public static void loadFrames(int type) throws IOException {
        byte[] enemy1A = ResourceLoader.readBytes("/Enemy1a.d");
        byte[] enemy2A = ResourceLoader.readBytes("/Enemy2a.d");
        int idx;
        if (type == 0) {
            typeAFrames = new Image[11];
            typeBFrames = new Image[11];

            // idx 0-2 gives variant 0 its left and dying frames; idx 0-3 does the same for variant
            // 1.
            for (idx = 0; idx < 4; ++idx) {
                if (idx < 3) {
                    typeAFrames[idx] = ResourceLoader.sliceFrame(35, 34, 256, enemy1A, GameCanvas.palette, 0, 0, idx, 0);
                }

                typeBFrames[idx] = ResourceLoader.sliceFrame(52, 28, 256, enemy2A, GameCanvas.palette, 0, 0, idx, 0);
            }

            // Right-facing frames come from the same sheets with the fifth argument set to 4.
            // Variant 1 places three of them at 4-6, after its dying frame at 3.
            typeAFrames[3] = ResourceLoader.sliceFrame(35, 34, 256, enemy1A, GameCanvas.palette, 0, 4, 0, 0);
            typeAFrames[4] = ResourceLoader.sliceFrame(35, 34, 256, enemy1A, GameCanvas.palette, 0, 4, 1, 0);
            typeBFrames[4] = ResourceLoader.sliceFrame(52, 28, 256, enemy2A, GameCanvas.palette, 0, 4, 0, 0);
            typeBFrames[5] = ResourceLoader.sliceFrame(52, 28, 256, enemy2A, GameCanvas.palette, 0, 4, 1, 0);
            typeBFrames[6] = ResourceLoader.sliceFrame(52, 28, 256, enemy2A, GameCanvas.palette, 0, 4, 2, 0);
            byte[] enemy1B = ResourceLoader.readBytes("/Enemy1b.d");
            byte[] enemy2B = ResourceLoader.readBytes("/Enemy2b.d");

            int row;
            // Indices 5-7 get the up frames and indices 8-10 the down frames of variant 0, taken
            // from sheet positions 0-2 with the fifth argument 0 and 6.
            for (row = 5; row < 8; ++row) {
                typeAFrames[row] = ResourceLoader.sliceFrame(19, 49, 256, enemy1B, GameCanvas.palette, 0, 0, row - 5, 0);
                typeAFrames[row + 3] = ResourceLoader.sliceFrame(19, 49, 256, enemy1B, GameCanvas.palette, 0, 6, row - 5, 0);
            }

            // Variant 1 has two up frames (7-8) and two down frames (9-10).
            for (row = 7; row < 9; ++row) {
                typeBFrames[row] = ResourceLoader.sliceFrame(35, 62, 256, enemy2B, GameCanvas.palette, 0, 0, row - 7, 0);
                typeBFrames[row + 2] = ResourceLoader.sliceFrame(35, 62, 256, enemy2B, GameCanvas.palette, 0, 6, row - 7, 0);
            }
        } else {
            typeAFrames = new Image[2];
            typeBFrames = new Image[3];

            for (idx = 0; idx < 3; ++idx) {
                if (idx < 2) {
                    typeAFrames[idx] = ResourceLoader.sliceFrame(35, 34, 256, enemy1A, GameCanvas.palette, 0, 0, idx, 0);
                }

                typeBFrames[idx] = ResourceLoader.sliceFrame(52, 28, 256, enemy2A, GameCanvas.palette, 0, 0, idx, 0);
            }
        }
    }

    /**
     * Empties every slot but keeps the arrays and their lengths. loadFrames has to refill them
     * before update or draw index them again.
     */
    public static void releaseFrames() throws IOException {
        int idx;
        if (typeAFrames != null) {
            for (idx = 0; idx < typeAFrames.length; ++idx) {
                typeAFrames[idx] = null;
            }
        }

        if (typeBFrames != null) {
            for (idx = 0; idx < typeBFrames.length; ++idx) {
                typeBFrames[idx] = null;
            }
        }
    }

    /**
     * Both branches reduce to hero.offset + (position - hero position). For example, with the hero
     * at x 100 drawn at 88, tileX 120 gives drawX 108 and tileX 80 gives 68. The world position
     * goes to posX/posY and the screen position to the ImageGrid offsets.
     */
    public final void setTileXY(int tileX, int tileY) {
        int drawX = 0;
        int drawY = 0;
        // Screen position is derived relative to the hero's world and screen position.
        if (tileY >= GameCanvas.hero.y) {
            drawY = GameCanvas.hero.offsetY + (tileY - GameCanvas.hero.y);
        } else {
            drawY = GameCanvas.hero.offsetY - (GameCanvas.hero.y - tileY);
        }

        if (tileX >= GameCanvas.hero.x) {
            drawX = GameCanvas.hero.offsetX + (tileX - GameCanvas.hero.x);
        } else {
            drawX = GameCanvas.hero.offsetX - (GameCanvas.hero.x - tileX);
        }

        this.posX = tileX;
        this.posY = tileY;
        this.offsetX = drawX;
        this.offsetY = drawY;
    }

    /**
     * Called once per tick; it returns 0 on every path.
     */
    public final int update() {
        int nextX;
        // Only choose a new direction when aligned to the 16-pixel tile grid.
        if (this.posX % 16 == 0 && this.posY % 16 == 0) {
            this.updateDirection();
        }

        // A dying enemy flashes for 12 ticks (see draw) and is hidden from tick 12. On the 49th
        // tick it respawns at pixel 160,160, which is cell 10,10 at 16 pixels per cell, facing
        // right for variant 0 or left for variant 1.
        if (this.dying) {
            ++this.deathTimer;
            if (this.deathTimer > 48) {
                super.hidden = false;
                this.col = 10;
                this.row = 10;
                this.setTileXY(160, 160);
                if (this.variant == 0) {
                    this.direction = 4;
                } else {
                    this.direction = 3;
                }

                this.dying = false;
                this.forceMove = false;
                this.deathTimer = 0;
                // While GameCanvas.flipped is set, the respawn counts a death and the enemy stays
                // hidden.
                if (GameCanvas.flipped) {
                    ++GameCanvas.deaths;
                    super.hidden = true;
                }
            } else if (this.deathTimer == 12) {
                super.hidden = true;
            }

            // The dying frame is held for the whole death sequence.
            if (this.variant == 0) {
                super.frame = 2;
            } else {
                super.frame = 3;
            }
        } else if (super.animDelay > 0 && --super.animTimer <= 0) {
            super.animTimer = super.animDelay;
            nextX = super.frame;
            // Each direction cycles its own frame range, and a frame outside that range restarts
            // it. For example, variant 0 moving up goes 5, 6, 7, 5.
            if (this.direction == 3) {
                if (nextX == 0) {
                    nextX = 1;
                } else if (this.variant == 1 && nextX == 1) {
                    nextX = 2;
                } else {
                    nextX = 0;
                }
            } else if (this.direction == 4) {
                if (this.variant == 1) {
                    if (nextX == 4) {
                        nextX = 5;
                    } else if (nextX == 5) {
                        nextX = 6;
                    } else {
                        nextX = 4;
                    }
                } else if (nextX == 3) {
                    nextX = 4;
                } else {
                    nextX = 3;
                }
            } else if (this.direction == 1) {
                if (this.variant == 0) {
                    if (nextX == 5) {
                        nextX = 6;
                    } else if (nextX == 6) {
                        nextX = 7;
                    } else {
                        nextX = 5;
                    }
                } else if (nextX == 7) {
                    nextX = 8;
                } else {
                    nextX = 7;
                }
            } else if (this.direction == 2) {
                if (this.variant == 0) {
                    if (nextX == 8) {
                        nextX = 9;
                    } else if (nextX == 9) {
                        nextX = 10;
                    } else {
                        nextX = 8;
                    }
                } else if (nextX == 9) {
                    nextX = 10;
                } else {
                    nextX = 9;
                }
            }

            super.frame = nextX;
        }

        // columns and rows hold the step set by updateDirection. With a zero step the move is
        // skipped unless forceMove asks for the screen position to be refreshed against the hero.
        if (super.columns != 0 || super.rows != 0 || this.forceMove) {
            this.setTileXY(this.posX + super.columns, this.posY + super.rows);
        }

        return 0;
    }

    /**
     * A hidden live enemy is not drawn. A dying one is shown only for its first 12 ticks, on 2 of
     * every 4 frameTick values. Up and down frames are centred and shifted 7 pixels right; all
     * others are anchored bottom-centre. Each variant is culled against a 176 by 204 area using
     * half its frame width and its height.
     */
    public final void draw(Graphics g) {
        if (!super.hidden && !this.dying || this.dying && this.deathTimer < 12 && GameCanvas.frameTick % 4 < 2) {
            // Any direction other than 1 or 2 uses the horizontal frames and their box.
            if (this.direction != 1 && this.direction != 2) {
                if (this.variant == 0
                        && this.offsetX + 17 >= 0
                        && this.offsetX - 17 <= 176
                        && this.offsetY >= 0
                        && this.offsetY - 34 <= 204) {
                    g.drawImage(typeAFrames[super.frame], this.offsetX, this.offsetY, Graphics.HCENTER | Graphics.BOTTOM);
                    return;
                }

                if (this.variant == 1
                        && this.offsetX + 26 >= 0
                        && this.offsetX - 26 <= 176
                        && this.offsetY >= 0
                        && this.offsetY - 28 <= 204) {
                    g.drawImage(typeBFrames[super.frame], this.offsetX, this.offsetY, Graphics.HCENTER | Graphics.BOTTOM);
                }
            } else {
                if (this.variant == 0
                        && this.offsetX + 9 >= 0
                        && this.offsetX - 9 <= 176
                        && this.offsetY + 24 >= 0
                        && this.offsetY - 24 <= 204) {
                    g.drawImage(typeAFrames[super.frame], this.offsetX + 7, this.offsetY, Graphics.HCENTER | Graphics.VCENTER);
                    return;
                }

                if (this.variant == 1
                        && this.offsetX + 17 >= 0
                        && this.offsetX - 17 <= 176
                        && this.offsetY + 31 >= 0
                        && this.offsetY - 31 <= 204) {
                    g.drawImage(typeBFrames[super.frame], this.offsetX + 7, this.offsetY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    /**
     * The argument is the candidate move minus one (0 up, 1 down, 2 left, 3 right), and true means
     * take that move. The split point is (stage*2+30)/2 and the timer returns to 0 when it equals
     * stage*3+30. For example, at stage 0 these are 15 and 30.
     */
    private boolean shouldTurn(int direction) {
        boolean shouldTurn = false;
        ++this.decisionTimer;
        // Variant 1 chases only late in the cycle and only for up or left: it turns if the hero is
        // on that side within detectionRange pixels on both axes, and otherwise does not turn.
        // Early in the cycle, or for down and right, it turns at random: abs(nextInt()%6) is 0..5,
        // and only 3..5 turn.
        if (this.variant == 1) {
            if (this.decisionTimer >= (GameCanvas.stage * 2 + 30) / 2 && direction != 1 && direction != 3) {
                // The range grows by one 16-pixel cell per stage, so stage 4 gives 96. From stage
                // 10 on it stays at 192, the same as (10+2)*16.
                int detectionRange = GameCanvas.stage < 10 ? (GameCanvas.stage + 2) * 16 : 192;
                if (direction == 0
                        && GameCanvas.hero.y < this.posY
                        && GameCanvas.hero.y >= this.posY - detectionRange
                        && GameCanvas.hero.x >= this.posX - detectionRange
                        && GameCanvas.hero.x <= this.posX + detectionRange) {
                    shouldTurn = true;
                } else if (direction == 2
                        && GameCanvas.hero.x < this.posX
                        && GameCanvas.hero.x >= this.posX - detectionRange
                        && GameCanvas.hero.y >= this.posY - detectionRange
                        && GameCanvas.hero.y <= this.posY + detectionRange) {
                    shouldTurn = true;
                }
            } else if (Math.abs(GameCanvas.rng.nextInt() % 6) < 3) {
                shouldTurn = false;
            } else {
                shouldTurn = true;
            }
        } else if (this.decisionTimer <= (GameCanvas.stage * 2 + 30) / 2 && direction != 1 && direction != 3) {
            if (direction == 0 && this.posY > GameCanvas.hero.y) {
                shouldTurn = true;
            } else if (direction == 2 && this.posX > GameCanvas.hero.x) {
                shouldTurn = true;
            }
        } else if (Math.abs(GameCanvas.rng.nextInt() % 6) < 3) {
            shouldTurn = false;
        } else {
            shouldTurn = true;
        }

        if (this.decisionTimer == GameCanvas.stage * 3 + 30) {
            this.decisionTimer = 0;
        }

        return shouldTurn;
    }

    /**
     * Called only at 16-pixel boundaries. It sets the step for the coming tile, then either starts
     * a step into the next cell in the current direction or stops and picks a new direction. A
     * turn chosen after a step starts applies at the next boundary, but the frame is switched at
     * once.
     */
    private void updateDirection() {
        if (this.fastMode) {
            // Fast enemies reach 16 late in stages above 49. For example, at stage 52 this happens
            // once frameTick passes 1440-300 = 1140.
            if (GameCanvas.stage > 49 && GameCanvas.frameTick > 1440 - (GameCanvas.stage - 49) * 100) {
                this.stepX = 16;
                this.stepY = 16;
            } else {
                this.stepX = 8;
                this.stepY = 8;
            }
        } else {
            this.stepX = 4;
            this.stepY = 4;
        }

        // tileData is 21 tiles wide; the neighbouring cells decide where the enemy may go.
        if (this.direction == 3 && GameCanvas.tileData[this.col - 1 + this.row * 21] >= 10) {
            // col changes before the side checks, so they look at the cell being entered.
            super.columns = -this.stepX;
            super.rows = 0;
            --this.col;
            if (GameCanvas.tileData[this.col + (this.row - 1) * 21] >= 10 && this.shouldTurn(0)) {
                this.direction = 1;
            } else if (GameCanvas.tileData[this.col + (this.row + 1) * 21] >= 10 && this.shouldTurn(1)) {
                this.direction = 2;
            }
        } else if (this.direction == 4 && GameCanvas.tileData[this.col + 1 + this.row * 21] >= 10) {
            super.columns = this.stepX;
            super.rows = 0;
            ++this.col;
            if (GameCanvas.tileData[this.col + (this.row - 1) * 21] >= 10 && this.shouldTurn(0)) {
                this.direction = 1;
            } else if (GameCanvas.tileData[this.col + (this.row + 1) * 21] >= 10 && this.shouldTurn(1)) {
                this.direction = 2;
            }
        } else if (this.direction == 1 && GameCanvas.tileData[this.col + (this.row - 1) * 21] >= 10) {
            super.columns = 0;
            super.rows = -this.stepY;
            --this.row;
            if (GameCanvas.tileData[this.col - 1 + this.row * 21] >= 10 && this.shouldTurn(2)) {
                this.direction = 3;
            } else if (GameCanvas.tileData[this.col + 1 + this.row * 21] >= 10 && this.shouldTurn(3)) {
                this.direction = 4;
            }
        } else if (this.direction == 2 && GameCanvas.tileData[this.col + (this.row + 1) * 21] >= 10) {
            super.columns = 0;
            super.rows = this.stepY;
            ++this.row;
            if (GameCanvas.tileData[this.col - 1 + this.row * 21] >= 10 && this.shouldTurn(2)) {
                this.direction = 3;
            } else if (GameCanvas.tileData[this.col + 1 + this.row * 21] >= 10 && this.shouldTurn(3)) {
                this.direction = 4;
            }
        } else {
            super.columns = 0;
            super.rows = 0;
            // A vertical mover turns sideways. When only right is open, or neither side is, it
            // still picks right and tries again on the next call.
            if (this.direction != 3 && this.direction != 4) {
                if (this.direction == 2 || this.direction == 1) {
                    if (GameCanvas.tileData[this.col - 1 + this.row * 21] >= 10 && GameCanvas.tileData[this.col + 1 + this.row * 21] >= 10) {
                        if (this.shouldTurn(2)) {
                            this.direction = 3;
                        } else {
                            this.direction = 4;
                        }
                    } else if (GameCanvas.tileData[this.col - 1 + this.row * 21] >= 10) {
                        this.direction = 3;
                    } else {
                        this.direction = 4;
                    }
                }
            } else if (GameCanvas.flipped) {
                if (this.direction == 3) {
                    this.direction = 4;
                } else if (this.direction == 4) {
                    this.direction = 3;
                }
            } else if (this.col == 2 && this.row == 9) {
                this.direction = 4;
            } else if (this.col == 18 && this.row == 9) {
                this.direction = 3;
            } else if (GameCanvas.tileData[this.col + (this.row - 1) * 21] >= 10 && GameCanvas.tileData[this.col + (this.row + 1) * 21] >= 10) {
                if (this.shouldTurn(0)) {
                    this.direction = 1;
                } else {
                    this.direction = 2;
                }
            } else if (GameCanvas.tileData[this.col + (this.row - 1) * 21] >= 10) {
                this.direction = 1;
            } else {
                this.direction = 2;
            }
        }

        // Resets the frame to the first frame of the new direction's range, so update's cycle
        // starts cleanly. For example, variant 0 turning up from frame 3 jumps to 5.
        if (this.variant == 0) {
            if (this.direction == 3 && super.frame > 1) {
                super.frame = 0;
            } else if (this.direction == 4 && (super.frame < 3 || super.frame > 4)) {
                super.frame = 3;
            } else if (this.direction == 1 && (super.frame < 5 || super.frame > 7)) {
                super.frame = 5;
            } else if (this.direction == 2 && super.frame < 8) {
                super.frame = 8;
            }
        } else if (this.direction == 3 && super.frame > 2) {
            super.frame = 0;
        } else if (this.direction == 4 && (super.frame < 4 || super.frame > 6)) {
            super.frame = 4;
        } else if (this.direction == 1 && (super.frame < 7 || super.frame > 8)) {
            super.frame = 7;
        } else if (this.direction == 2 && super.frame < 9) {
            super.frame = 9;
        }
    }
}
