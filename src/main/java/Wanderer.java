/*
 * Moves one maze character from cell to cell at random and draws it. Each drawAndMove call does
 * two things. When the character is idle, it picks a random side and starts a move if that edge is
 * open in the shared MazeGame wall grids. It then draws the shadow and the walking sprite for the
 * current direction and advances the pixel position. The MazeGame supplies the images, walls,
 * speed, random source and the paused, gameOver, hold and freeze flags. A move ends once one
 * cell's worth of pixels is covered; col or row then changes and the character is idle again.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public final class Wanderer {
    /**
     * Pixel position of the character; the shadow is drawn at (x+6, y+22) and the body at (x+4,
     * y+2).
     */
    int x;
    int y;
    /**
     * Grid cell used to index the wall arrays; it changes only when a one-cell move completes.
     */
    int col;
    int row;
    /**
     * Ticks spent so far in the current one-cell move; reset to 0 when the move completes.
     */
    int stepCount;
    /**
     * Walk animation step; it is reset to 0 at each new cell, and 0 shows the same frame as 1.
     */
    int frameIndex;
    /**
     * 1 while a one-cell move is in progress, 0 when idle and ready for a new random pick.
     */
    int moving;
    /**
     * Heading: 1 left, 2 right, 3 up, 4 down. It stays 0 until the first open pick, and nothing is
     * drawn while it is 0.
     */
    int direction;
    private int choice;
    /**
     * While true, the character is neither drawn nor moved.
     */
    boolean hit = false;
    private boolean initialized = false;

    private MazeGame game;

    Wanderer(int x, int y, int col, int extra1, int extra2, int extra3, int extra4, int extra5, MazeGame gameCanvas) {
        this.x = x;
        this.y = y;
        this.col = col;
        // Row always starts at 5; only x, y and col come from the caller.
        this.row = 5;
        this.stepCount = 0;
        this.frameIndex = 0;
        this.moving = 0;
        this.direction = 0;
        this.game = gameCanvas;
    }

    public final void drawAndMove(Graphics g, int type) {
        // New moves start only when idle and the game is running with no hold or freeze. Under
        // hold, a move already under way still finishes, because the motion code checks only
        // freezeState.
        if (this.moving == 0 && !this.game.paused && this.game.gameOver == 0 && !this.hit && this.game.holdState == 0 && this.game.freezeState == 0) {
            // initialize initial direction
            if (!this.initialized) {
                if (type == 0)
                    choice = 4;
                else if (type == 1)
                    choice = 4;
                else if (type == 2)
                    choice = 2;
                
                initialized = true;
            }

            // nextInt can be negative, so the remainder lies in -3..3; abs and +1 map it to 1..4.
            // Example: nextInt -7 gives -7 % 4 = -3, abs 3, choice 4, a try downward.
            this.choice = Math.abs(this.game.random.nextInt() % 4) + 1;

            // start moving toward the chosen side unless a wall blocks it
            if (this.choice == 1) {
                // These four tests read the current cell's edges: verticalWalls[row][col] left,
                // [row][col+1] right, horizontalWalls[row][col] top, [row+1][col] bottom, with 0
                // meaning open. A blocked pick leaves direction unchanged and moving 0, so the
                // character stands facing its old way and picks again on the next call.
                if (this.game.verticalWalls[this.row][this.col] == 0) {
                    this.direction = 1;
                    this.moving = 1;
                }
                else
                    this.moving = 0;
            }
            else if (this.choice == 2) {
                if (this.game.verticalWalls[this.row][this.col + 1] == 0) {
                    this.direction = 2;
                    this.moving = 1;
                }
                else
                    this.moving = 0;
            }

            else if (this.choice == 3) {
                if (this.game.horizontalWalls[this.row][this.col] == 0) {
                    this.direction = 3;
                    this.moving = 1;
                }
                else
                    this.moving = 0;
            }
            else if (this.choice == 4) {
                if (this.game.horizontalWalls[this.row + 1][this.col] == 0) {
                    this.direction = 4;
                    this.moving = 1;
                }
                else
                    this.moving = 0;
            }
        }

        // move wanderer left
        if (this.direction == 1 && !this.game.paused && this.game.gameOver == 0 && !this.hit) {
            g.drawImage(this.game.shadow, this.x + 6, this.y + 22, 20);

            // During hold or freeze the first frame is shown and frameIndex is not advanced, so
            // the walk pose holds still.
            if(this.game.holdState == 1 | this.game.freezeState == 1) {
                g.drawImage(this.game.sideFrame1, this.x + 4, this.y + 2, 20);
            }
            else {
                // As frameIndex runs 1, 2, 3, 4 the frames shown are 1, 2, 3, 2, and then the
                // index wraps to 1.
                if (this.frameIndex <= 1)
                    g.drawImage(this.game.sideFrame1, this.x + 4, this.y + 2, 20);
                else if (this.frameIndex <= 2)
                    g.drawImage(this.game.sideFrame2, this.x + 4, this.y + 2, 20);
                else if (this.frameIndex <= 3)
                    g.drawImage(this.game.sideFrame3, this.x + 4, this.y + 2, 20);
                else if (this.frameIndex <= 4)
                    g.drawImage(this.game.sideFrame2, this.x + 4, this.y + 2, 20);

                if (this.frameIndex == 4)
                    this.frameIndex = 1;
                else
                    this.frameIndex += 1;
            }

            // Every speed covers one cell in 24 pixels: 2×12 ticks at speeds 1 and 2, 4×6 at speed
            // 3 and 6×4 at speed 4. This is why the stepCount limits below differ.
            if (this.moving == 1 && this.game.freezeState == 0) {
                if (this.game.speed == 1)
                    this.x -= 2;
                else if (this.game.speed == 2)
                    this.x -= 2;
                else if (this.game.speed == 3)
                    this.x -= 4;
                else if (this.game.speed == 4)
                    this.x -= 6;

                this.stepCount += 1;

                if ((this.stepCount == 12 && this.game.speed == 1)
                    | (this.stepCount == 12 && this.game.speed == 2)
                    | (this.stepCount == 6 && this.game.speed == 3)
                    | (this.stepCount == 4 && this.game.speed == 4)) {
                    // Reaching the limit moves the grid position and makes the character idle, so
                    // the next call picks a side from the new cell.
                    this.col -= 1;
                    this.moving = 0;
                    this.stepCount = 0;
                    this.frameIndex = 0;
                }
            }
        }

        // Right
        else if (this.direction == 2 && !this.game.paused && this.game.gameOver == 0 && !this.hit) {
            g.drawImage(this.game.shadow, this.x + 6, this.y + 22, Graphics.TOP|Graphics.LEFT);

            // same frames as moving left, drawn mirrored
            if (this.game.holdState == 1 | this.game.freezeState == 1) {
                // The right-facing pose is drawn through the game's DirectGraphics rather than g,
                // because only that call can mirror the image.
                this.game.directGraphics.drawImage(
                    this.game.sideFrame1,
                    this.x + 4,
                    this.y + 2,
                    Graphics.TOP|Graphics.LEFT,
                    DirectGraphics.FLIP_HORIZONTAL
                );
            }
            else {
                if (this.frameIndex <= 1) {
                    this.game.directGraphics.drawImage(
                        this.game.sideFrame1,
                        this.x + 4,
                        this.y + 2,
                        Graphics.TOP|Graphics.LEFT,
                        DirectGraphics.FLIP_HORIZONTAL
                    );
                }
                else if (this.frameIndex <= 2) {
                    this.game.directGraphics.drawImage(
                        this.game.sideFrame2,
                        this.x + 4,
                        this.y + 2,
                        Graphics.TOP|Graphics.LEFT,
                        DirectGraphics.FLIP_HORIZONTAL
                    );
                }
                else if (this.frameIndex <= 3) {
                    this.game.directGraphics.drawImage(
                        this.game.sideFrame3,
                        this.x + 4,
                        this.y + 2,
                        Graphics.TOP|Graphics.LEFT,
                        DirectGraphics.FLIP_HORIZONTAL
                    );
                }
                else if (this.frameIndex <= 4) {
                    this.game.directGraphics.drawImage(
                        this.game.sideFrame2,
                        this.x + 4,
                        this.y + 2,
                        Graphics.TOP|Graphics.LEFT,
                        DirectGraphics.FLIP_HORIZONTAL
                    );
                }

                // Same 1, 2, 3, 2 frame cycle as the left walk, wrapping at 4.
                if (this.frameIndex == 4)
                    this.frameIndex = 1;
                else
                    this.frameIndex += 1;
            }

            // Same 24-pixel cell stride as the left branch, but adding to x and ending with col +
            // 1.
            if (this.moving == 1 && this.game.freezeState == 0) {
                if (this.game.speed == 1)
                    this.x += 2;
                else if (this.game.speed == 2)
                    this.x += 2;
                else if (this.game.speed == 3)
                    this.x += 4;
                else if (this.game.speed == 4)
                    this.x += 6;

                this.stepCount += 1;

                if ((this.stepCount == 12 && this.game.speed == 1)
                    | (this.stepCount == 12 && this.game.speed == 2)
                    | (this.stepCount == 6 && this.game.speed == 3)
                    | (this.stepCount == 4 && this.game.speed == 4)
                ) {
                    this.col += 1;
                    this.moving = 0;
                    this.stepCount = 0;
                    this.frameIndex = 0;
                }
            }
        }

        // up
        else if (this.direction == 3 && !this.game.paused && this.game.gameOver == 0 && !this.hit) {
            // Up and down use their own frame sets, so neither needs mirroring.
            g.drawImage(this.game.shadow, this.x + 6, this.y + 22, 20);

            if (this.game.holdState == 1 | this.game.freezeState == 1) {
                g.drawImage(this.game.upFrame1, this.x + 4, this.y + 2, 20);
            }
            else {
                // walking animation
                if (this.frameIndex <= 1)
                    g.drawImage(this.game.upFrame1, this.x + 4, this.y + 2, 20);
                else if (this.frameIndex <= 2)
                    g.drawImage(this.game.upFrame2, this.x + 4, this.y + 2, 20);
                else if (this.frameIndex <= 3)
                    g.drawImage(this.game.upFrame1, this.x + 4, this.y + 2, 20);
                else if (this.frameIndex <= 3)
                    g.drawImage(this.game.upFrame3, this.x + 4, this.y + 2, 20);

                // The up cycle wraps at 3, not 4: frameIndex 1, 2, 3 shows up frames 1, 2, 1.
                if (this.frameIndex == 3)
                    this.frameIndex = 1;
                else
                    this.frameIndex += 1;
            }

            // y falls toward the top of the screen; after the cell's 24 pixels, row drops by one.
            if (this.moving == 1 && this.game.freezeState == 0) {
                if (this.game.speed == 1)
                    this.y -= 2;
                else if (this.game.speed == 2)
                    this.y -= 2;
                else if (this.game.speed == 3)
                    this.y -= 4;
                else if (this.game.speed == 4)
                    this.y -= 6;

                this.stepCount += 1;

                if ((this.stepCount == 12 && this.game.speed == 1)
                    | (this.stepCount == 12 && this.game.speed == 2)
                    | (this.stepCount == 6 && this.game.speed == 3)
                    | (this.stepCount == 4 && this.game.speed == 4)
                ) {
                    this.row -= 1;
                    this.moving = 0;
                    this.stepCount = 0;
                    this.frameIndex = 0;
                }
            }
        }

        // down
        else if (this.direction == 4 && !this.game.paused && this.game.gameOver == 0 && !this.hit) {
            g.drawImage(this.game.shadow, this.x + 6, this.y + 22, 20);

            if(this.game.holdState == 1 | this.game.freezeState == 1) {
                g.drawImage(this.game.downFrame1, this.x + 4, this.y + 2, 20);
            }
            else {
                // walking animation
                if (this.frameIndex <= 1)
                    g.drawImage(this.game.downFrame1, this.x + 4, this.y + 2, 20);
                else if (this.frameIndex <= 2)
                    g.drawImage(this.game.downFrame2, this.x + 4, this.y + 2, 20);
                else if (this.frameIndex <= 3)
                    g.drawImage(this.game.downFrame1, this.x + 4, this.y + 2, 20);
                else if (this.frameIndex <= 4)
                    g.drawImage(this.game.downFrame3, this.x + 4, this.y + 2, 20);

                // Down wraps at 4: frameIndex 1, 2, 3, 4 shows down frames 1, 2, 1, 3.
                if (this.frameIndex == 4)
                    this.frameIndex = 1;
                else
                    this.frameIndex += 1;
            }

            // Mirrors the up branch, with y growing and row + 1 at the end of the cell.
            if (this.moving == 1&&this.game.freezeState==0) {
                if (this.game.speed == 1)
                    this.y += 2;
                else if (this.game.speed == 2)
                    this.y += 2;
                else if (this.game.speed == 3)
                    this.y += 4;
                else if (this.game.speed == 4)
                    this.y += 6;

                this.stepCount += 1;

                if ((this.stepCount == 12 && this.game.speed == 1)
                    | (this.stepCount == 12 && this.game.speed == 2)
                    | (this.stepCount == 6 && this.game.speed == 3)
                    | (this.stepCount == 4 && this.game.speed == 4)
                ) {
                    this.row += 1;
                    this.moving = 0;
                    this.stepCount = 0;
                    this.frameIndex = 0;
                }
            }
        }
    }
}
