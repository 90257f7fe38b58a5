/*
 * Extends the LCDUI Command with three read-only strings (a tag, an alternate label and a hint)
 * and a Runnable slot. Both public constructors delegate to the private one, which passes the
 * label, type and priority on to Command.
 */
import javax.microedition.lcdui.Command;

final class MenuCommand extends Command {
    private final String tag;
    private final String altLabel;
    private final String hint;
    private final Runnable action;

    // the action argument is not kept
    private MenuCommand(String tag, int type, int priority, String hint, String altLabel, String label, Runnable action) {
        super(label, type, priority);
        this.tag = tag;
        this.hint = hint;
        this.altLabel = altLabel;
        this.action = null;
    }
    // the tag argument is ignored
    public MenuCommand(String tag, int type, int priority, String hint, String altLabel, String label) {
        this(null, type, priority, hint, altLabel, label, null);
    }
    /**
     * This form leaves altLabel null, so getAltLabel returns null for commands built with it.
     */
    public MenuCommand(String hint, String label, int type, int priority) {
        this(null, type, priority, hint, null, label, null);
    }

    public final String getTag() {
        return tag;
    }
    public final String getAltLabel() {
        return altLabel;
    }
    public final String getHint() {
        return hint;
    }
    public final Runnable getAction() {
        return action;
    }
}
