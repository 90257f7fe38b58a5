/*
 * Tests the global score pages against a local score server process. startServer launches it once
 * for the class on the port of the MIDlet's serverUrl, and stopServer ends it. The tests seed and
 * read that server with plain GET requests carrying the game id, and they check what the forms
 * show through the text of their StringItems.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GlobalScoresTest {

    private static Process server;
    private final WRAPPER midlet = Phone.start();

    /** Starts the score server's stand-in where the game's settings point. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Runs ScoreServer.java with the java launcher of this JVM, passing the port taken from
        // serverUrl; inheritIO shows its output in the test log.
        String url = Phone.start().serverUrl;
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java",
                String.valueOf(new URL(url).getPort())).inheritIO().start();
        // Polls every 200 ms for up to 30 s. An IOException means the server does not answer yet,
        // and the assert fails once the time is up.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                get(url + "?gid=xmasmaze");
                return;
            } catch (IOException e) {
                assertTrue("the score server starts", System.currentTimeMillis() < end);
                Thread.sleep(200);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /**
     * Reads the whole response a byte at a time and decodes it as UTF-8.
     */
    private static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                bytes.write(b);
            }
            return bytes.toString("UTF-8");
        }
    }

    /**
     * Only StringItems are joined, so the checks see the text the form shows.
     */
    private static String text(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                text.append(((StringItem) form.get(i)).getText());
            }
        }
        return text.toString();
    }

    /**
     * Sets the score and the compete state by hand; -6 on that page then opens the compete form.
     */
    private CompeteScreen openCompete(int score) {
        Phone.menu(0);
        midlet.gameCanvas.score = score;
        midlet.menuScreen.state = "wannacompete";
        Phone.press(-6);
        Phone.waitFor("the compete form", () -> midlet.display.getCurrent() instanceof CompeteScreen);
        return (CompeteScreen) midlet.display.getCurrent();
    }

    @Test
    public void theGlobalScorecardListsWhatTheServerHolds() throws IOException {
        get(midlet.serverUrl + "?gid=xmasmaze&name=Ann&score=500");
        Phone.menu(3);
        Phone.press(-5);
        Phone.waitFor("the info page", () -> "HOF".equals(midlet.menuScreen.state));
        Phone.press(-6);
        Phone.waitFor("the global scores", () -> midlet.display.getCurrent() instanceof GlobalScoreScreen);
        GlobalScoreScreen screen = (GlobalScoreScreen) midlet.display.getCurrent();
        // Table lines are expected as a rank, a dot, the name and the score.
        Phone.waitFor("the table", () -> text(screen).contains(". Ann 500"));
        screen.commandAction(screen.backCommand, screen);
        Phone.waitFor("the menu", () -> midlet.display.getCurrent() == midlet.menuScreen);
        assertEquals("menu", midlet.menuScreen.state);
    }

    @Test
    public void competeSendsNameAndScoreAndShowsTheTable() throws IOException {
        CompeteScreen screen = openCompete(777);
        screen.nameField.setString("Bob Frost");
        screen.commandAction(screen.submitCommand, screen);
        Phone.waitFor("the table", () -> text(screen).contains(". Bob Frost 777"));
        // The server's plain listing must hold the sent entry on its own line.
        assertTrue(get(midlet.serverUrl + "?gid=xmasmaze").contains("Bob Frost 777\n"));
        screen.commandAction(screen.backCommand, screen);
        Phone.waitFor("the menu", () -> midlet.display.getCurrent() == midlet.menuScreen);
    }

    @Test
    public void anEmptyNameIsRefused() throws IOException {
        String table = get(midlet.serverUrl + "?gid=xmasmaze");
        CompeteScreen screen = openCompete(55);
        // A name of spaces alone must bring an alert, leave the server table unchanged and keep
        // the name field as item 1 of the form.
        screen.nameField.setString("  ");
        screen.commandAction(screen.submitCommand, screen);
        Phone.waitFor("the alert", () -> midlet.display.getCurrent() instanceof Alert);
        assertEquals(table, get(midlet.serverUrl + "?gid=xmasmaze"));
        assertEquals(screen.nameField, screen.get(1));
        screen.commandAction(screen.backCommand, screen);
        Phone.waitFor("the menu", () -> midlet.display.getCurrent() == midlet.menuScreen);
    }

    @Test
    public void anUnreachableServerIsSaidOnTheForm() throws IOException {
        String url = midlet.serverUrl;
        // Port 0 picks a free port, and the socket is closed when the try ends, so nothing listens
        // there and the connection fails.
        try (ServerSocket free = new ServerSocket(0)) {
            midlet.serverUrl = "http://localhost:" + free.getLocalPort() + "/scores";
        }
        try {
            GlobalScoreScreen screen = new GlobalScoreScreen(midlet);
            Phone.waitFor("the error", () -> text(screen).contains("cannot be reached"));
        } finally {
            midlet.serverUrl = url;
        }
    }
}
