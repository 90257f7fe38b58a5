/*
 * Fetches a score table from the server over HTTP and lists it on a form. showScores builds the
 * request from the MIDlet's serverUrl and gameId plus a caller's query, so this screen passes an
 * empty query for a plain table while CompeteScreen adds name and score. Both call it from a
 * thread of their own because the connection blocks. encode makes each value fit the query string.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Shows the best scores of the game, fetched from the score server.
 */
final class GlobalScoreScreen extends Form implements CommandListener, Runnable {

    private Christmas_a_maze_N240_320 midlet;
    MenuCommand backCommand = new MenuCommand("Back to the menu", "Back", Command.BACK, 1);

    GlobalScoreScreen(Christmas_a_maze_N240_320 midlet) {
        super("Global Score");
        this.midlet = midlet;
        append("Loading the scores...");
        addCommand(backCommand);
        setCommandListener(this);
        // The constructor starts the fetch at once, and the form shows the loading text until run
        // replaces it.
        new Thread(this).start();
    }

    public final void run() {
        showScores(this, this.midlet, "");
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            this.midlet.menuScreen.state = "menu";
            this.midlet.display.setCurrent(this.midlet.menuScreen);
        }
    }

    /**
     * Asks the score server for the game's table, with the query's extra
     * parameters, and lists the answer on the form rank by rank, or says
     * what went wrong.
     */
    static void showScores(Form form, Christmas_a_maze_N240_320 midlet, String query) {
        String answer;
        try {
            // For example, gameId "maze 1" and query "&score=40" give serverUrl +
            // "?gid=maze%201&score=40".
            HttpConnection connection = (HttpConnection) Connector.open(
                    midlet.serverUrl + "?gid=" + encode(midlet.gameId) + query);
            try {
                // Any status but 200 goes to the same catch as network errors, so the form shows
                // the server's code in its message.
                if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                    throw new IOException("the server answered " + connection.getResponseCode());
                }
                InputStream in = connection.openInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (int b = in.read(); b != -1; b = in.read()) {
                    bytes.write(b);
                }
                in.close();
                answer = new String(bytes.toByteArray(), "UTF-8");
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            form.deleteAll();
            form.append("The score server cannot be reached: " + e.getMessage());
            return;
        }
        form.deleteAll();
        int rank = 0;
        // Each non-empty line of the answer becomes one numbered entry. Blank lines, including one
        // after a final newline, are skipped and don't use up a rank, so "ann 50\n\nbob 30\n"
        // gives "1. ann 50" and "2. bob 30".
        for (int start = 0; start < answer.length(); ) {
            int end = answer.indexOf('\n', start);
            if (end == -1) {
                end = answer.length();
            }
            String line = answer.substring(start, end).trim();
            if (line.length() > 0) {
                rank++;
                form.append(rank + ". " + line + "\n");
            }
            start = end + 1;
        }
        if (rank == 0) {
            form.append("No scores yet.");
        }
    }

    /**
     * URL-encodes a query value (UTF-8).
     */
    static String encode(String value) {
        StringBuffer out = new StringBuffer();
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xFF;
                // Letters, digits, '-', '_' and '.' pass unchanged. Every other byte of the UTF-8
                // form becomes %XY in upper-case hex, including each byte of a multi-byte
                // character, so 'é' (bytes C3 A9) becomes "%C3%A9".
                if (((b >= 'a') && (b <= 'z')) || ((b >= 'A') && (b <= 'Z')) || ((b >= '0') && (b <= '9'))
                        || (b == '-') || (b == '_') || (b == '.')) {
                    out.append((char) b);
                } else {
                    out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
                }
            }
        } catch (IOException e) {
            System.out.println("Exception caught " + e);
        }
        return out.toString();
    }
}
