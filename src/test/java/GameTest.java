/*
 * Drives the game through Phone: menu and item choices, key codes, and waits on a labelled
 * condition, because frames run on the game's own loop. The tests then read or set MazeGame fields
 * directly to stage a case: marking snowmen as hit so they cannot catch, planting one gift next to
 * the player, or putting a snowman on the player. Every test first goes through newGame, so it
 * starts from a freshly built level 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest {

    /** Keys that walk left, right, up and down (Wanderer's directions 1 to 4). */
    private static final int[] KEYS = {-3, -4, -1, -2};

    private final WRAPPER midlet = Phone.start();
    private final MazeGame game = midlet.gameCanvas;

    /** Starts a fresh game from the menu and the pause submenu's New Game. */
    private void newGame() {
        // Enters the game, pauses with -6, then takes submenu item 1 and confirms. The last wait
        // covers the 15-frame level banner.
        Phone.menu(0);
        Phone.press(-5);
        Phone.waitFor("the game", () -> midlet.display.getCurrent() == game);
        Phone.press(-6);
        Phone.waitFor("the submenu", () -> midlet.display.getCurrent() == midlet.menuScreen);
        Phone.select(1);
        Phone.press(-5);
        Phone.waitFor("level 1 in play", () -> midlet.display.getCurrent() == game
                && game.level == 1 && game.gameState == 0 && game.score == 0);
    }

    /**
     * Tries left, right, up and down in turn. The maze walk connects all 120 cells, so the
     * player's cell has an open side and the loop stops at 4 at most.
     */
    private int openDirection() {
        int direction = 1;
        while (game.wall(game.playerRow, game.playerColumn, direction) == 1) {
            direction++;
        }
        return direction;
    }

    /** Leaves one gift of the kind given, in the next cell the player can walk to, and walks there. */
    private void walkToGift(int kind) {
        // Replaces the grid with one holding only the planted gift. For an ordinary gift,
        // giftsLeft 1 makes taking it end the level; a corner gift leaves giftsLeft as it is, so
        // the count only needs to stay above 0.
        int direction = openDirection();
        int[][] gifts = new int[12][10];
        gifts[game.playerRow + (direction == 3 ? -1 : direction == 4 ? 1 : 0)]
                [game.playerColumn + (direction == 1 ? -1 : direction == 2 ? 1 : 0)] = kind;
        game.giftsLeft = (kind == 1) ? 1 : 5;
        game.gifts = gifts;
        // One key press makes movePlayer walk the one cell onto the gift.
        Phone.press(KEYS[direction - 1]);
    }

    @Test
    public void takingEveryGiftBringsTheNextLevelWithANewMaze() {
        newGame();
        // meetSnowmen skips snowmen marked as hit, so none can catch the player here.
        for (Wanderer w : game.wanderers) {
            w.hit = true;
        }
        // clone copies only the outer array, and makeMaze rewrites the rows in place, so each row
        // is copied too.
        int[][] maze = game.verticalWalls.clone();
        for (int row = 0; row < maze.length; row++) {
            maze[row] = maze[row].clone();
        }
        walkToGift(1);
        Phone.waitFor("level 2 in play", () -> game.level == 2 && game.gameState == 0);
        // One gift gives 10 points, and level 2 has min(2 + 1, 6) = 3 snowmen; the player starts
        // again on row 11.
        assertEquals(10, game.score);
        assertEquals(3, game.wanderers.length);
        assertEquals(11, game.playerRow);
        assertFalse("a new maze", Arrays.deepEquals(maze, game.verticalWalls));
    }

    @Test
    public void thePlayerWalksUntilAWallAndNeverThroughIt() {
        newGame();
        for (Wanderer w : game.wanderers) {
            w.hit = true;
        }
        int direction = openDirection();
        int row = game.playerRow;
        int col = game.playerColumn;
        // Follows the open side to the first wall; the closed border makes this end.
        while (game.wall(row, col, direction) == 0) {
            row += direction == 3 ? -1 : direction == 4 ? 1 : 0;
            col += direction == 1 ? -1 : direction == 2 ? 1 : 0;
        }
        int endRow = row;
        int endColumn = col;
        Phone.press(KEYS[direction - 1]);
        Phone.waitFor("the wall", () -> game.playerRow == endRow && game.playerColumn == endColumn);
        // Waits over ten more frames after arriving to show the player stays put; playerX equal to
        // 24 × column shows no part step is left.
        int frame = game.counter;
        Phone.waitFor("more frames", () -> game.counter > frame + 10);
        assertEquals(endRow, game.playerRow);
        assertEquals(endColumn, game.playerColumn);
        assertEquals(24 * endColumn, game.playerX);
    }

    @Test
    public void beingCaughtEndsTheGameIntoTheTopScoresAndAsksToCompete() {
        newGame();
        game.score = 4321;
        // Freeze is off, so the next play frame has the snowman catch the player.
        game.wanderers[0].y = game.playerY;
        game.wanderers[0].x = game.playerX;
        Phone.waitFor("game over", () -> game.gameOver == 1);
        Phone.waitFor("the compete page", () -> "wannacompete".equals(midlet.menuScreen.state)
                && midlet.display.getCurrent() == midlet.menuScreen);
        // Reads the saved table back. Every score ranked above 4321 must be higher, and the entry
        // found must carry the name endGame gives.
        ScoreTable.load(ScoreTable.scoreNames, ScoreTable.scores);
        int rank = 0;
        while (ScoreTable.scores[rank] != 4321) {
            assertTrue("sorted best first", ScoreTable.scores[rank] > 4321);
            rank++;
        }
        assertEquals("Player", ScoreTable.scoreNames[rank]);
        // -7 on the compete page is expected to go back to the main menu.
        Phone.press(-7);
        Phone.waitFor("the menu", () -> "menu".equals(midlet.menuScreen.state));
    }

    @Test
    public void aCornerGiftStunsTheSnowmenAndWalkingOverThemScores() {
        newGame();
        walkToGift(2);
        Phone.waitFor("the snowmen stunned", () -> game.freezeState == 1);
        // The corner gift gives 50 points and starts the freeze.
        assertEquals(50, game.score);
        // Level 1 has two snowmen; walking over both gives 100 and then 200.
        for (int i = 0; i < 2; i++) {
            game.wanderers[i].y = game.playerY;
            game.wanderers[i].x = game.playerX;
        }
        Phone.waitFor("both walked over", () -> game.wanderers[0].hit && game.wanderers[1].hit);
        assertEquals(50 + 100 + 200, game.score);
        assertEquals(0, game.gameOver);
    }

    @Test
    public void pauseOpensTheSubmenuAndContinueGoesOnWhereItStopped() {
        newGame();
        // Pausing the MIDlet itself must leave the menu in its submenu state.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertEquals("submenu", midlet.menuScreen.state);
        Phone.waitFor("the submenu", () -> midlet.display.getCurrent() == midlet.menuScreen);
        Phone.press(-5);
        Phone.waitFor("the game again", () -> midlet.display.getCurrent() == game && game.running);
        game.score = 70;
        // -7 during play pauses with item 0 selected; confirming that item must resume play, shown
        // by counter growing again with the score kept.
        Phone.press(-7);
        Phone.waitFor("the submenu", () -> midlet.display.getCurrent() == midlet.menuScreen);
        assertTrue(game.paused);
        assertEquals("submenu", midlet.menuScreen.state);
        assertEquals(0, midlet.menuScreen.selectedItem);
        int frame = game.counter;
        Phone.press(-5);
        Phone.waitFor("play goes on", () -> !game.paused && game.counter > frame);
        assertEquals(70, game.score);
        Phone.press(-6);
        Phone.waitFor("the submenu", () -> midlet.display.getCurrent() == midlet.menuScreen);
        // Item 2 of the submenu leads back to the main menu.
        Phone.select(2);
        Phone.press(-5);
        Phone.waitFor("the main menu", () -> "menu".equals(midlet.menuScreen.state));
        assertSame(midlet.menuScreen, midlet.display.getCurrent());
    }

    @Test
    public void everyCellOfTheMazeCanBeReachedAndTheBorderIsClosed() {
        newGame();
        // Columns 0 and 10 of verticalWalls and rows 0 and 12 of horizontalWalls form the border.
        for (int i = 0; i < 12; i++) {
            assertEquals(1, game.verticalWalls[i][0]);
            assertEquals(1, game.verticalWalls[i][10]);
        }
        for (int i = 0; i < 10; i++) {
            assertEquals(1, game.horizontalWalls[0][i]);
            assertEquals(1, game.horizontalWalls[12][i]);
        }
        // A breadth-first search from cell 0 through open walls. The wall test comes first, so
        // reached is never read outside the grid, and count 120 means every cell was found.
        boolean[] reached = new boolean[120];
        int[] queue = new int[120];
        int count = 1;
        reached[0] = true;
        for (int head = 0; head < count; head++) {
            int row = queue[head] / 10;
            int col = queue[head] % 10;
            for (int direction = 1; direction <= 4; direction++) {
                int next = queue[head] + (direction == 1 ? -1 : direction == 2 ? 1 : direction == 3 ? -10 : 10);
                if (game.wall(row, col, direction) == 0 && !reached[next]) {
                    reached[next] = true;
                    queue[count++] = next;
                }
            }
        }
        assertEquals(120, count);
    }
}
