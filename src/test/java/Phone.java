import static org.junit.Assert.assertTrue;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per JVM in the headless emulator, from WRAPPER as the
 * phone does, and presses its keys through the emulator.
 */
final class Phone {

    interface Condition {
        boolean holds();
    }

    private static WRAPPER midlet;

    static synchronized WRAPPER start() {
        if (midlet == null) {
            // The system class loader lets the cast and the field reads below see the same WRAPPER
            // class as the emulator, and the record store is kept in memory only.
            Headless.main(new String[]{"--appclassloader", "system", "--rms", "memory",
                "--resizableDevice", "240", "320", "--propertiesjad", "src/test/resources/game.jad", "WRAPPER"});
            waitFor("the game starts", () -> MIDletBridge.getCurrentMIDlet() instanceof WRAPPER);
            midlet = (WRAPPER) MIDletBridge.getCurrentMIDlet();
            // Returns only once the intro state has an image, so key presses go to a drawn screen.
            waitFor("the intro", () -> "intro".equals(midlet.menuScreen.state) && midlet.menuScreen.screenImage != null);
        }
        return midlet;
    }

    static void press(int keyCode) {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
    }

    static void waitFor(String what, Condition condition) {
        // Polls every 20 ms and fails with the named wait after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Brings the main menu with the given item highlighted. */
    static void menu(int item) {
        start();
        if (midlet.display.getCurrent() == midlet.gameCanvas) {
            // From the game canvas, -6 brings the menu screen back first.
            press(-6);
            waitFor("the submenu", () -> midlet.display.getCurrent() == midlet.menuScreen);
        }
        if (!"menu".equals(midlet.menuScreen.state)) {
            // The intro leaves on -5, any other state on -7.
            press("intro".equals(midlet.menuScreen.state) ? -5 : -7);
        }
        waitFor("the menu", () -> "menu".equals(midlet.menuScreen.state)
                && midlet.display.getCurrent() == midlet.menuScreen);
        select(item);
    }

    /** Moves the highlight of the menu or submenu shown to the given item. */
    static void select(int item) {
        // The item must exist in the shown menu, or the highlight cycles forever.
        while (midlet.menuScreen.selectedItem != item) {
            int highlighted = midlet.menuScreen.selectedItem;
            press(-2);
            // Waits for each move so presses are not queued faster than the game handles them.
            waitFor("the next item", () -> midlet.menuScreen.selectedItem != highlighted);
        }
    }
}
