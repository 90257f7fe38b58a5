/*
 * Runs the maze game one frame per paint call, and GameLoop asks for a repaint about every 70 ms
 * while this canvas is shown. A frame builds the level when gameState is 3 and counter is 0, then
 * draws walls, gifts and snowmen. In play and unpaused it also moves the player and checks for
 * snowmen, then draws the player, the hit effects, the score strip and any banner. keyPressed only
 * stores a wanted direction, which movePlayer takes up at the next cell boundary; the soft keys
 * hand over to the menu screen. After the Game Over banner, endGame ranks the score into
 * ScoreTable and shows the menu's compete page.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game: a maze of gifts and wandering snowmen.
 */
public final class MazeGame extends FullCanvas {

    /**
     * With these sizes the maze fills 10 × 24 = 240 pixels across and, with TOP, 32 + 12 × 24 =
     * 320 down.
     */
    private static final int COLUMNS = 10;
    private static final int ROWS = 12;
    private static final int CELL = 24;
    /** Top of the maze; the strip above shows score and level. */
    private static final int TOP = 32;
    /**
     * The start cell is in the bottom row, at pixel 4 × 24 = 96 across and 32 + 11 × 24 = 296
     * down.
     */
    private static final int START_COLUMN = 4;
    private static final int START_ROW = 11;
    /**
     * The gifts grid holds 0 for empty or one of these codes; -1 appears only inside startLevel,
     * to reserve cells while gifts are placed.
     */
    private static final int GIFT = 1;
    private static final int CORNER_GIFT = 2;

    private Christmas_a_maze_N240_320 midlet;

    boolean soundOn = true;
    int hasSave = 0;
    /** 1 once the player is caught. */
    int gameOver = 0;
    /** 0 play, 1 game over, 3 a level starts. */
    int gameState;
    /**
     * The level also sets the number of snowmen, the number of gifts and speed in startLevel.
     */
    int level;
    int score;
    /** Frames of the current state. */
    int counter;
    /**
     * When this is false, the next paint sets it and clears paused.
     */
    boolean running = false;
    /**
     * While paused, paint still draws but skips movePlayer, meetSnowmen and the freeze countdown.
     */
    boolean paused = false;
    /**
     * Set to 1 by startLevel and back to 0 when the level banner ends.
     */
    int holdState = 0;
    /**
     * 1 for freezeTimer play frames after a corner gift is taken; meanwhile a touched snowman is
     * walked over instead of catching the player.
     */
    int freezeState = 0;
    private int freezeTimer;
    /**
     * Snowmen walked over during the current freeze, capped at 4: the first gives 100 points, the
     * second 200, the fourth and any later one 400.
     */
    private int stunHits;
    /**
     * Set to min(level, 4) at each level start.
     */
    int speed = 1;
    /**
     * One generator serves the maze, the gift places and the snowmen's columns.
     */
    Random random = new Random();
    /** verticalWalls[row][col] is the wall on the left of cell (row, col). */
    int[][] verticalWalls = new int[ROWS][COLUMNS + 1];
    /** horizontalWalls[row][col] is the wall above cell (row, col). */
    int[][] horizontalWalls = new int[ROWS + 1][COLUMNS];
    int[][] gifts = new int[ROWS][COLUMNS];
    /**
     * Counts only ordinary gifts; corner gifts never end a level.
     */
    int giftsLeft;
    /**
     * Empty until the first startLevel, so nothing uses it before a level exists.
     */
    Wanderer[] wanderers = new Wanderer[0];
    /**
     * Indexed like wanderers, which never holds more than 6: frames of the hit effect shown so
     * far, and the digit of its points.
     */
    private int[] hitFrame = new int[6];
    private int[] hitPoints = new int[6];

    /**
     * Cell of the player; it changes only when a whole cell has been walked.
     */
    int playerColumn;
    int playerRow;
    /**
     * Pixel position: the column times CELL plus the part of a step walked, and TOP is included in
     * playerY.
     */
    int playerX;
    int playerY;
    /**
     * Directions count 1 left, 2 right, 3 up, 4 down, 0 standing; nextDirection is the one asked
     * by the last key.
     */
    private int playerDirection;
    private int nextDirection;
    /**
     * Pixels walked into the current step, a multiple of 4 below CELL; 0 means the player stands
     * exactly on a cell.
     */
    private int playerStep;
    /**
     * Changed only by horizontal moves, so moving up or down keeps the last facing.
     */
    private boolean facingRight;
    private int animFrame;

    /**
     * Fetched again on each paint from that frame's Graphics; it draws the mirrored sled.
     */
    DirectGraphics directGraphics;

    Image arrowImage;
    Image snowImage;
    Image sledFrame0;
    Image sledFrame1;
    Image sledFrame2;
    Image elfFrame0;
    Image elfFrame1;
    Image elfFrame2;
    Image shadowImage;
    Image elfStunned;
    Image[] snowmanHit = new Image[3];
    /** Digits 0 to 4 of the points shown for a snowman walked over. */
    Image[] starImage = new Image[5];
    Image shadow;
    Image sideFrame1;
    Image sideFrame2;
    Image sideFrame3;
    Image upFrame1;
    Image upFrame2;
    Image upFrame3;
    Image downFrame1;
    Image downFrame2;
    Image downFrame3;

    MazeGame(Christmas_a_maze_N240_320 midlet) {
        this.midlet = midlet;
        try {
            arrowImage = Image.createImage("/arrow.png");
            snowImage = Image.createImage("/snow.png");
            sledFrame0 = Image.createImage("/sled0.png");
            sledFrame1 = Image.createImage("/sled1.png");
            sledFrame2 = Image.createImage("/sled2.png");
            elfFrame0 = Image.createImage("/elf0.png");
            elfFrame1 = Image.createImage("/elf1.png");
            elfFrame2 = Image.createImage("/elf2.png");
            shadowImage = Image.createImage("/glow.png");
            elfStunned = Image.createImage("/elfStunned.png");
            // Three phases of the hit effect; paint shows each for three frames.
            for (int i = 0; i < snowmanHit.length; i++) {
                snowmanHit[i] = Image.createImage("/snowmanHit" + i + ".png");
            }
            for (int i = 0; i < starImage.length; i++) {
                starImage[i] = Image.createImage("/star" + i + ".png");
            }
            shadow = Image.createImage("/shadow.png");
            sideFrame1 = Image.createImage("/side1.png");
            sideFrame2 = Image.createImage("/side2.png");
            sideFrame3 = Image.createImage("/side3.png");
            upFrame1 = Image.createImage("/up1.png");
            upFrame2 = Image.createImage("/up2.png");
            upFrame3 = Image.createImage("/up3.png");
            downFrame1 = Image.createImage("/down1.png");
            downFrame2 = Image.createImage("/down2.png");
            downFrame3 = Image.createImage("/down3.png");
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
        }
        // resetGame leaves gameState 3 with counter 0, so the first paint builds level 1.
        resetGame();
    }

    /**
     * Makes a fresh, unpaused game that starts at level 1.
     */
    final void resetGame() {
        // Only the state is reset here; the maze and gifts are built by startLevel on the next
        // paint, because gameState is 3 and counter is 0.
        level = 1;
        score = 0;
        gameState = 3;
        counter = 0;
        gameOver = 0;
        paused = false;
        freezeState = 0;
    }

    /**
     * Makes the maze, the gifts and the snowmen of the current level.
     */
    private void startLevel() {
        makeMaze();
        // A fresh grid, so no gift of an earlier level is left over.
        gifts = new int[ROWS][COLUMNS];
        gifts[0][0] = CORNER_GIFT;
        gifts[0][COLUMNS - 1] = CORNER_GIFT;
        gifts[ROWS - 1][0] = CORNER_GIFT;
        gifts[ROWS - 1][COLUMNS - 1] = CORNER_GIFT;
        // level + 1 snowmen, capped at 6: level 1 gets 2, and level 5 or higher gets 6.
        wanderers = new Wanderer[Math.min(level + 1, 6)];
        // Each snowman gets its own column in row 5; the -1 mark stops a second snowman or a gift
        // from taking that cell.
        for (int i = 0; i < wanderers.length; i++) {
            int col;
            do {
                col = random.nextInt(COLUMNS);
            } while (gifts[5][col] != 0);
            gifts[5][col] = -1;
            // Pixel position of the column and row 5: column 3 gives x = 72 and y = 32 + 120 =
            // 152.
            wanderers[i] = new Wanderer(col * CELL, TOP + 5 * CELL, col, 0, 0, 0, 0, 0, this);
            hitFrame[i] = 0;
        }
        // Reserves the start cell so no gift is placed under the player.
        gifts[START_ROW][START_COLUMN] = -1;
        // 6 + 2 × level gifts, capped at 40: level 1 gives 8. At most 4 corners, 6 snowmen and the
        // start cell are taken, which leaves 109 free cells, so the search below always ends.
        giftsLeft = Math.min(6 + 2 * level, 40);
        for (int i = 0; i < giftsLeft; i++) {
            int row;
            int col;
            do {
                row = random.nextInt(ROWS);
                col = random.nextInt(COLUMNS);
            } while (gifts[row][col] != 0);
            gifts[row][col] = GIFT;
        }
        // Clears the reservations back to empty, so these cells hold no gift.
        gifts[START_ROW][START_COLUMN] = 0;
        for (int i = 0; i < wanderers.length; i++) {
            gifts[5][wanderers[i].col] = 0;
        }
        // The player starts each level at the start cell, standing still with no queued direction.
        playerColumn = START_COLUMN;
        playerRow = START_ROW;
        playerX = START_COLUMN * CELL;
        playerY = TOP + START_ROW * CELL;
        playerDirection = 0;
        nextDirection = 0;
        playerStep = 0;
        speed = Math.min(level, 4);
        freezeState = 0;
        holdState = 1;
    }

    /**
     * Carves a maze in which every cell can be reached (a depth-first walk),
     * then knocks out a few inner walls so that there are loops.
     */
    private void makeMaze() {
        // Closes every wall. Both loops run one past the grid, and the guards keep each array in
        // its shape: verticalWalls has ROWS rows of COLUMNS + 1, and horizontalWalls has ROWS + 1
        // rows of COLUMNS.
        for (int row = 0; row <= ROWS; row++) {
            for (int col = 0; col <= COLUMNS; col++) {
                if (row < ROWS) {
                    verticalWalls[row][col] = 1;
                }
                if (col < COLUMNS) {
                    horizontalWalls[row][col] = 1;
                }
            }
        }
        // A cell number is row × COLUMNS + col, so row 2, column 3 is cell 23.
        boolean[] visited = new boolean[ROWS * COLUMNS];
        int[] stack = new int[ROWS * COLUMNS];
        int top = 0;
        // The walk starts at the top left cell. A cell is marked visited as it is pushed, so each
        // is pushed once and the stack never holds more than 120.
        stack[top++] = 0;
        visited[0] = true;
        int[] choices = new int[4];
        while (top > 0) {
            int cell = stack[top - 1];
            int row = cell / COLUMNS;
            int col = cell % COLUMNS;
            // Collects the unvisited neighbours as directions 1 left, 2 right, 3 up, 4 down, the
            // same codes wall() uses.
            int n = 0;
            if ((col > 0) && !visited[cell - 1]) {
                choices[n++] = 1;
            }
            if ((col < COLUMNS - 1) && !visited[cell + 1]) {
                choices[n++] = 2;
            }
            if ((row > 0) && !visited[cell - COLUMNS]) {
                choices[n++] = 3;
            }
            if ((row < ROWS - 1) && !visited[cell + COLUMNS]) {
                choices[n++] = 4;
            }
            // A dead end steps back to the cell below it on the stack.
            if (n == 0) {
                top--;
                continue;
            }
            // Opens the wall toward a random unvisited neighbour and moves there. The right wall
            // of a cell is the left wall of column col + 1, and the wall below it sits in row row
            // + 1.
            int direction = choices[random.nextInt(n)];
            if (direction == 1) {
                verticalWalls[row][col] = 0;
                cell -= 1;
            } else if (direction == 2) {
                verticalWalls[row][col + 1] = 0;
                cell += 1;
            } else if (direction == 3) {
                horizontalWalls[row][col] = 0;
                cell -= COLUMNS;
            } else {
                horizontalWalls[row + 1][col] = 0;
                cell += COLUMNS;
            }
            visited[cell] = true;
            stack[top++] = cell;
        }
        // Twelve tries at opening an inner wall, which adds loops. The indices skip column 0 and
        // COLUMNS, and row 0 and ROWS, so the border stays closed. A try that lands on an already
        // open wall adds nothing.
        for (int i = 0; i < 12; i++) {
            if (random.nextInt(2) == 0) {
                verticalWalls[random.nextInt(ROWS)][1 + random.nextInt(COLUMNS - 1)] = 0;
            } else {
                horizontalWalls[1 + random.nextInt(ROWS - 1)][random.nextInt(COLUMNS)] = 0;
            }
        }
    }

    /**
     * @return 1 when a wall stops a step from the cell that way
     *         (1 left, 2 right, 3 up, 4 down, as Wanderer counts)
     */
    int wall(int row, int col, int direction) {
        // Any direction other than 1 to 3 is read as down. Right and down read the next index, so
        // the east and south border walls live at index COLUMNS and ROWS.
        if (direction == 1) {
            return verticalWalls[row][col];
        } else if (direction == 2) {
            return verticalWalls[row][col + 1];
        } else if (direction == 3) {
            return horizontalWalls[row][col];
        }
        return horizontalWalls[row + 1][col];
    }

    /**
     * Each call is one frame; every timer in this class counts these calls.
     */
    public final void paint(Graphics g) {
        directGraphics = DirectUtils.getDirectGraphics(g);
        if (!running) {
            paused = false;
            running = true;
        }
        // The level is built on the first frame of state 3; counter then times the banner.
        if ((gameState == 3) && (counter == 0)) {
            startLevel();
        }
        counter++;
        g.setColor(16, 32, 74);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        // Each grid point draws the wall on its left and the wall above it. Points on the right or
        // bottom edge are clamped: x = 240 becomes 239 on a 240-pixel-wide screen, so the border
        // line stays visible.
        for (int row = 0; row <= ROWS; row++) {
            for (int col = 0; col <= COLUMNS; col++) {
                int x = Math.min(col * CELL, getWidth() - 1);
                int y = Math.min(TOP + row * CELL, getHeight() - 1);
                if ((row < ROWS) && (verticalWalls[row][col] == 1)) {
                    g.drawLine(x, y, x, y + CELL);
                }
                if ((col < COLUMNS) && (horizontalWalls[row][col] == 1)) {
                    g.drawLine(x, y, x + CELL, y);
                }
            }
        }
        // Gift squares are centred in the 24-pixel cell: 7 + 10 + 7 for a gift, and 5 + 14 + 5 for
        // a corner gift.
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                if (gifts[row][col] == GIFT) {
                    g.setColor(255, 215, 75);
                    g.fillRect(col * CELL + 7, TOP + row * CELL + 7, 10, 10);
                } else if (gifts[row][col] == CORNER_GIFT) {
                    g.setColor(230, 40, 60);
                    g.fillRect(col * CELL + 5, TOP + row * CELL + 5, 14, 14);
                }
            }
        }
        for (int i = 0; i < wanderers.length; i++) {
            wanderers[i].drawAndMove(g, i % 3);
        }
        // movePlayer may end the level and set gameState to 3; the collision check runs only while
        // play goes on.
        if ((gameState == 0) && !paused) {
            movePlayer();
            if (gameState == 0) {
                meetSnowmen();
            }
            // The freeze lasts 70 play frames, about 4.9 s at 70 ms a frame.
            if ((freezeState == 1) && (--freezeTimer == 0)) {
                freezeState = 0;
            }
        }
        // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4).
        g.drawImage(snowImage, playerX, playerY + 22, 20);
        Image sled = sledFrame0;
        // While moving, animFrame runs 0, 1, 2, 3, which shows sled frames 0, 1, 2, 1; standing
        // shows frame 0 and leaves animFrame as it was.
        if (playerDirection != 0) {
            animFrame = (animFrame + 1) % 4;
            sled = (animFrame == 1) ? sledFrame1 : (animFrame == 2) ? sledFrame2 : (animFrame == 3) ? sledFrame1 : sledFrame0;
        }
        if (facingRight) {
            directGraphics.drawImage(sled, playerX + 2, playerY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
        } else {
            g.drawImage(sled, playerX + 2, playerY + 2, 20);
        }
        // The hit effect lasts 15 frames: snowmanHit 0, 1 and 2 for frames 0 to 8, while the
        // points rise one pixel a frame. The digit followed by two zeros reads the points given:
        // hitPoints 2 draws 2, 0, 0 for 200.
        for (int i = 0; i < wanderers.length; i++) {
            if (wanderers[i].hit && (hitFrame[i] < 15)) {
                int x = wanderers[i].x;
                int y = wanderers[i].y;
                if (hitFrame[i] < 9) {
                    g.drawImage(snowmanHit[hitFrame[i] / 3], x + 2, y + 2, 20);
                }
                g.drawImage(starImage[hitPoints[i]], x, y - hitFrame[i], 20);
                g.drawImage(starImage[0], x + 8, y - hitFrame[i], 20);
                g.drawImage(starImage[0], x + 17, y - hitFrame[i], 20);
                hitFrame[i]++;
            }
        }
        TextPainter.drawText(g, "Score " + score, 60, 8, 20, 0, 0xFFFFFF);
        TextPainter.drawText(g, "Level " + level, 180, 8, 20, 0, 0xFFFFFF);
        g.setColor(255, 215, 75);
        // Because counter was increased above, the banner shows for frames 1 to 15, and play
        // starts when counter reaches 15. Resetting counter keeps the next frame from building the
        // level again.
        if (gameState == 3) {
            UiDrawer.drawTitle(g, "Level " + level, getWidth() / 2, 150, 20);
            if (counter > 14) {
                holdState = 0;
                gameState = 0;
                counter = 0;
            }
        } else if (gameState == 1) {
            UiDrawer.drawTitle(g, "Game Over", getWidth() / 2, 150, 20);
            if (counter == 28) {
                endGame();
            }
        }
    }

    /**
     * Walks the player on by 4 pixels; at each cell it takes the gift there
     * and goes on the way last asked, or stops at a wall.
     */
    private void movePlayer() {
        // Directions are chosen only on a cell. A key pressed between cells waits until the next
        // cell, and a held direction keeps the player going from cell to cell. At a wall both
        // directions are cleared, so the player stops until another key is pressed.
        if (playerStep == 0) {
            if ((nextDirection == 0) || (wall(playerRow, playerColumn, nextDirection) == 1)) {
                playerDirection = 0;
                nextDirection = 0;
                return;
            }
            playerDirection = nextDirection;
            if (playerDirection <= 2) {
                facingRight = playerDirection == 2;
            }
        }
        int dx = (playerDirection == 1) ? -1 : (playerDirection == 2) ? 1 : 0;
        int dy = (playerDirection == 3) ? -1 : (playerDirection == 4) ? 1 : 0;
        // 4 pixels a frame, so one cell of 24 takes 6 frames.
        playerX += dx * 4;
        playerY += dy * 4;
        playerStep += 4;
        if (playerStep == CELL) {
            playerStep = 0;
            playerColumn += dx;
            playerRow += dy;
            // The border walls are never opened, so the new cell is always inside the grid.
            int gift = gifts[playerRow][playerColumn];
            gifts[playerRow][playerColumn] = 0;
            // The last ordinary gift starts the next level: with gameState 3 and counter 0, the
            // next paint runs startLevel.
            if (gift == GIFT) {
                score += 10;
                giftsLeft--;
                if (giftsLeft == 0) {
                    level++;
                    gameState = 3;
                    counter = 0;
                }
            } else if (gift == CORNER_GIFT) {
                score += 50;
                freezeState = 1;
                freezeTimer = 70;
                stunHits = 0;
            }
        }
    }

    /**
     * A snowman within 16 pixels of the player is walked over while the
     * snowmen are stunned, else it catches the player.
     */
    private void meetSnowmen() {
        for (int i = 0; i < wanderers.length; i++) {
            Wanderer w = wanderers[i];
            // Snowmen already walked over are skipped. Touching means less than 16 pixels apart on
            // both axes, which is less than a cell.
            if (!w.hit && (Math.abs(w.x - playerX) < 16) && (Math.abs(w.y - playerY) < 16)) {
                if (freezeState == 1) {
                    w.hit = true;
                    stunHits = Math.min(stunHits + 1, 4);
                    hitPoints[i] = stunHits;
                    // The points grow with each snowman: the first gives 100, the second 200.
                    score += 100 * stunHits;
                } else {
                    // The first snowman that catches the player ends the check, so no later
                    // snowman is scored in that frame.
                    gameOver = 1;
                    gameState = 1;
                    counter = 0;
                    return;
                }
            }
        }
    }

    /**
     * Puts the score into the Top Score table and asks whether to send it on.
     */
    private void endGame() {
        // Reloads the stored table into the shared arrays before changing them.
        ScoreTable.load(ScoreTable.scoreNames, ScoreTable.scores);
        // The new score takes the sixth slot, which drops the score that was there. It then moves
        // up while it is strictly higher than the one above, so on a tie it stays below the older
        // score. Scores 900, 500, 300, 200, 100 with a new 400 end as 900, 500, 400, 300, 200,
        // 100.
        ScoreTable.scoreNames[5] = "Player";
        ScoreTable.scores[5] = score;
        for (int i = 5; (i > 0) && (ScoreTable.scores[i] > ScoreTable.scores[i - 1]); i--) {
            String name = ScoreTable.scoreNames[i];
            ScoreTable.scoreNames[i] = ScoreTable.scoreNames[i - 1];
            ScoreTable.scoreNames[i - 1] = name;
            int points = ScoreTable.scores[i];
            ScoreTable.scores[i] = ScoreTable.scores[i - 1];
            ScoreTable.scores[i - 1] = points;
        }
        ScoreTable.save();
        // This state makes the menu screen show the compete question.
        this.midlet.menuScreen.state = "wannacompete";
        this.midlet.display.setCurrent(this.midlet.menuScreen);
    }

    /**
     * The number keys 2, 8, 4 and 6 and the codes -1 to -4 only queue a direction (up, down, left,
     * right), which movePlayer picks up at the next cell. -6 and -7 pause and show the submenu
     * with its first item selected.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM2:
            case -1:
                nextDirection = 3;
                break;
            case Canvas.KEY_NUM8:
            case -2:
                nextDirection = 4;
                break;
            case Canvas.KEY_NUM4:
            case -3:
                nextDirection = 1;
                break;
            case Canvas.KEY_NUM6:
            case -4:
                nextDirection = 2;
                break;
            case -6:
            case -7:
                // After a catch the soft keys are ignored, so the Game Over banner runs on to
                // endGame.
                if (gameOver == 0) {
                    paused = true;
                    this.midlet.menuScreen.selectedItem = 0;
                    this.midlet.menuScreen.state = "submenu";
                    this.midlet.display.setCurrent(this.midlet.menuScreen);
                }
                break;
            default:
        }
    }
}
