/*
 * Sets up and starts the maze MIDlet. initialize creates the display, the menu, the game loop and
 * the maze canvas, each given this MIDlet. startApp runs its setup only once per initialize: it
 * prepares the background MIDI player, reads the gid property and the AppConfig settings, starts
 * the loop and shows the menu. startApp uses objects that only initialize creates, so initialize
 * has to run first.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Christmas_a_maze_N240_320 extends MIDlet {
    Display display;
    MainCanvas menuScreen;
    private GameLoop gameLoop;
    MazeGame gameCanvas;
    HelpScreen helpScreen;
    CompeteScreen competeScreen;
    GlobalScoreScreen scoreScreen;
    String gameId;
    String serverUrl;
    String sessionKey;
    private boolean initialized;
    Player music;

    public final void initialize() {
        // Clearing the flag makes the next startApp call redo its full setup.
        this.initialized = false;

        this.display = Display.getDisplay(this);
        this.menuScreen = new MainCanvas(this);
        this.gameLoop = new GameLoop(this);
        this.gameCanvas = new MazeGame(this);
    }

    public void startApp() {
        if (!this.initialized) {
            try {
                // A failure at any step is only printed and startup goes on, so music may stay
                // null or only partly prepared.
                this.music = Manager.createPlayer(getClass().getResourceAsStream("/bg.mid"), "audio/midi");
                this.music.prefetch();
                this.music.realize();
            } catch (IOException e) {
                System.out.println("not created" + e);
            } catch (MediaException e) {
                System.out.println("not created" + e);
            } catch (Exception e) {
                System.out.println("created" + e);
            }

            this.gameId = getAppProperty("gid");
            System.out.println("gameid=" + this.gameId);
            // The two getters are read between load and close.
            AppConfig.load();
            this.serverUrl = AppConfig.getServerUrl();
            this.sessionKey = AppConfig.getSessionKey();
            AppConfig.close();

            this.gameLoop.start();
            this.display.setCurrent(this.menuScreen);
            // Set last, so later startApp calls, such as a resume after pauseApp, skip the setup
            // block.
            this.initialized = true;
        }
    }

    public void pauseApp() {
        // Pausing switches the menu to its submenu state and puts the menu on screen.
        this.menuScreen.state = "submenu";
        this.display.setCurrent(this.menuScreen);
    }

    public void destroyApp(boolean unconditional) {
    }
}
