/*
 * Loads name=value settings from the /config.txt resource into a table that the getters read.
 * close drops the table, so load must run again before the getters are used. Any read failure is
 * printed, and the table keeps the lines read up to that point.
 */
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads the game's settings, "name=value" lines of /config.txt in the jar.
 */
final class AppConfig {

    private static Hashtable settings;

    static void load() {
        settings = new Hashtable();
        try {
            InputStream in = AppConfig.class.getResourceAsStream("/config.txt");
            StringBuffer line = new StringBuffer();
            // Bytes are read one at a time. End of stream also ends the last line, so a final line
            // with no newline still counts, and trim removes a trailing carriage return.
            for (int c = in.read(); ; c = in.read()) {
                if ((c == -1) || (c == '\n')) {
                    String text = line.toString().trim();
                    int eq = text.indexOf('=');
                    if (!text.startsWith("#") && (eq > 0)) {
                        // A later line with the same name replaces the earlier value.
                        settings.put(text.substring(0, eq).trim(), text.substring(eq + 1).trim());
                    }
                    line.setLength(0);
                    if (c == -1) {
                        break;
                    }
                } else {
                    line.append((char) c);
                }
            }
            in.close();
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
        }
    }

    static String getServerUrl() {
        return (String) settings.get("serverUrl");
    }

    static String getSessionKey() {
        return (String) settings.get("sessionKey");
    }

    static void close() {
        settings = null;
    }
}
