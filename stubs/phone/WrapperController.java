/*
 * Stand-in for the portal's wrapper (a distribution service that shows its own pages before and
 * after the game). It shows nothing: at the start it hands straight on to the game, and from the
 * game it ends the MIDlet.
 */
import javax.microedition.midlet.MIDlet;

public class WrapperController {
    private final MIDlet midlet;
    private String gameId;
    private WRAPPER wrapper;

    public WrapperController(MIDlet midlet) {
        this.midlet = midlet;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setWrapper(WRAPPER wrapper) {
        this.wrapper = wrapper;
    }

    public void showAtStart() {
        System.out.println("wrapper: " + midlet.getAppProperty("MIDlet-Name") + " (" + gameId + ") starts");
        wrapper.restart();
    }

    public void showFromGame() {
        System.out.println("wrapper: " + gameId + " ends");
        wrapper.quit();
    }
}
