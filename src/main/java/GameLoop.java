import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

/**
 * Drives the animation: repaints the menu or the game canvas, whichever
 * is on the display, about every 70 ms. Both move their animation in paint.
 */
final class GameLoop implements Runnable {

    private Christmas_a_maze_N240_320 midlet;

    GameLoop(Christmas_a_maze_N240_320 midlet) {
        this.midlet = midlet;
    }

    /**
     * Starts the loop on a thread of its own; it runs for the life of the MIDlet.
     */
    final void start() {
        new Thread(this).start();
    }

    public final void run() {
        while (true) {
            Displayable current = this.midlet.display.getCurrent();
            if ((current == this.midlet.menuScreen) || (current == this.midlet.gameCanvas)) {
                ((Canvas) current).repaint();
            }
            try {
                Thread.sleep(70);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
