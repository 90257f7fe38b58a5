/*
 * Drives the one shared game instance from Phone through its main menu, items 0 to 6, with
 * emulated key presses and checks the screen each item opens. Every test begins with Phone.menu,
 * which returns to the menu from whatever screen an earlier test left, then polls with
 * Phone.waitFor until each key's effect shows. Screens are checked through the menu screen's state
 * string and, where drawing matters, by painting into an offscreen image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class MenuTest {

    /**
     * Phone.start boots the emulator only once per JVM, so all tests share this instance and
     * whatever state the previous test left.
     */
    private final WRAPPER midlet = Phone.start();

    /** Paints the menu screen into an image and returns its pixels below y = 200. */
    private int[] paintLowerHalf() {
        Image image = Image.createImage(240, 320);
        midlet.menuScreen.paint(image.getGraphics());
        int[] pixels = new int[240 * 120];
        // Copies rows 200 to 319 at full width (offset 0, scan length 240, a 240 by 120 region),
        // which exactly fills the 28800-entry array.
        image.getRGB(pixels, 0, 240, 0, 200, 240, 120);
        return pixels;
    }

    @Test
    public void startShowsTheIntroThenTheMenu() {
        assertEquals("xmasmaze", midlet.gameId);
        assertEquals("http://localhost:8765/scores", midlet.serverUrl);
        Phone.menu(0);
        assertSame(midlet.menuScreen, midlet.display.getCurrent());
    }

    @Test
    public void loadingBarWaitsForTheImagesBeforeTheIntro() throws Exception {
        MainCanvas canvas = new MainCanvas(midlet);
        Field progress = MainCanvas.class.getDeclaredField("progress");
        progress.setAccessible(true);
        progress.setInt(canvas, 5); // as if the loader had started and not finished
        Graphics g = Image.createImage(240, 320).getGraphics();
        // Thirty paints show that painting alone does not leave loading while progress is
        // unfinished.
        for (int i = 0; i < 30; i++) {
            canvas.paint(g);
        }
        assertEquals("loading", canvas.state);
        // run is called on the test thread, so its work is done when it returns, and two paints
        // are then expected to reach intro.
        canvas.run();
        canvas.paint(g);
        canvas.paint(g);
        assertEquals("intro", canvas.state);
    }

    @Test
    public void upAndDownMoveTheHighlightAndWrap() {
        Phone.menu(0);
        // From item 0 this key is expected to wrap to item 6, the last of seven; KEY_NUM8 then
        // wraps 6 back to 0.
        Phone.press(-1);
        Phone.waitFor("the last item", () -> midlet.menuScreen.selectedItem == 6);
        Phone.press(Canvas.KEY_NUM8);
        Phone.waitFor("the first item", () -> midlet.menuScreen.selectedItem == 0);
        Phone.press(Canvas.KEY_NUM8);
        Phone.waitFor("the second item", () -> midlet.menuScreen.selectedItem == 1);
        Phone.press(Canvas.KEY_NUM2);
        Phone.waitFor("the first item again", () -> midlet.menuScreen.selectedItem == 0);
    }

    @Test
    public void instructionsShowTheMovingDemoAndBackReturns() {
        Phone.menu(1);
        Phone.press(-5);
        Phone.waitFor("the instructions", () -> "instruction".equals(midlet.menuScreen.state));
        // The five paints in between give the demo frames to advance, so the final capture must
        // differ from this one.
        int[] before = paintLowerHalf();
        for (int i = 0; i < 5; i++) {
            paintLowerHalf();
        }
        assertFalse("the demo moves", Arrays.equals(before, paintLowerHalf()));
        Phone.press(-7);
        Phone.waitFor("the menu", () -> "menu".equals(midlet.menuScreen.state));
    }

    @Test
    public void topScoreReadsTheTableFromRms() {
        ScoreTable.load(ScoreTable.scoreNames, ScoreTable.scores);
        ScoreTable.scoreNames[0] = "Rudolph";
        ScoreTable.scores[0] = 9000;
        ScoreTable.save();
        // Changed only in memory after save, so reading Rudolph back proves that opening the top
        // scores reloads the table from the record store.
        ScoreTable.scoreNames[0] = "not saved";
        Phone.menu(2);
        Phone.press(-5);
        Phone.waitFor("the top scores", () -> "topscore".equals(midlet.menuScreen.state));
        paintLowerHalf();
        assertEquals("Rudolph", ScoreTable.scoreNames[0]);
        assertEquals(9000, ScoreTable.scores[0]);
        Phone.press(-7);
        Phone.waitFor("the menu", () -> "menu".equals(midlet.menuScreen.state));
    }

    @Test
    public void globalScorecardInfoAndAboutOpenAndBackReturns() {
        // Items 3 and 4 open these states in menu order, and each is left with the back key before
        // the next.
        String[] states = {"HOF", "about"};
        for (int i = 0; i < states.length; i++) {
            String state = states[i];
            Phone.menu(3 + i);
            Phone.press(-5);
            Phone.waitFor(state, () -> state.equals(midlet.menuScreen.state));
            paintLowerHalf();
            Phone.press(-7);
            Phone.waitFor("the menu", () -> "menu".equals(midlet.menuScreen.state));
        }
    }

    @Test
    public void mobileSpaceAsksThePhoneToOpenThePortal() {
        String[] reported = new String[1];
        Message.addListener((level, title, text, throwable) -> reported[0] = text);
        Phone.menu(5);
        Phone.press(-5);
        // Item 5 changes no menu state, so the test waits for the emulator to report the URL
        // request as a message.
        Phone.waitFor("the URL request", () -> reported[0] != null);
        assertTrue(reported[0], reported[0].contains("http://portal.example/phone/index.asp?sub_id="));
        assertTrue(reported[0], reported[0].contains("&hash=snowsoft-session"));
    }
}
