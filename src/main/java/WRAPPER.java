/*
 * Puts a WrapperController in front of the maze game. The first startApp hands the screen to the
 * controller. Later startApp calls run the game's own startup only while the static active flag is
 * false. quit clears the flag and exits.
 */
import javax.microedition.midlet.MIDlet;

public class WRAPPER extends Christmas_a_maze_N240_320 {
    /**
     * indicate whether startApp has already run once.
     */
    private boolean started;

    /**
     * true while the wrapper has control instead of the game.
     */
    private static boolean active;

    /**
     * Any MIDlet that is not a WRAPPER is destroyed at once.
     */
    public static void launch(MIDlet midlet) {
        if(midlet instanceof WRAPPER) {
            active = true;
            WrapperController controller = new WrapperController(midlet);
            controller.setGameId("YOUR_GAME_ID");
            controller.setWrapper((WRAPPER)midlet);
            controller.showFromGame();
        }
        else {
            midlet.notifyDestroyed();
        }
    }

    public final void quit() {
        active = false;
        notifyDestroyed();
    }

    public void startApp() {
        if(!started) {
            active = true;
            started = true;
            WrapperController controller = new WrapperController(this);
            controller.setGameId("YOUR_GAME_ID");
            controller.setWrapper(this);
            controller.showAtStart();
        }
        else if(!active) {
            try {
                super.startApp();
            }
            catch(Exception ex) {
            }
        }
    }

    public final void restart() {
        active = false;
        // Failures are rethrown as Error, which keeps only the message text.
        try {
            initialize();
        }
        catch (Exception e) {
            throw new Error(e.toString());
        }

        try {
            // started is already true and active was just cleared, so this reaches super.startApp,
            // whose setup runs again because initialize reset its flag.
            startApp();
        }
        catch (Exception e) {
            throw new Error(e.getMessage());
        }
    }
}
