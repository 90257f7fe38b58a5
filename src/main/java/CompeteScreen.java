/*
 * Takes the player's name for the score the game canvas holds when the form is built. On submit it
 * hands the name and score to GlobalScoreScreen.showScores on a new thread, which replaces the
 * form's contents with the server's table or an error. Back returns to the menu screen in its
 * "menu" state.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Sends the last game's score, under the name the player types, to the
 * score server and shows the table it answers.
 */
final class CompeteScreen extends Form implements CommandListener, Runnable {

    private Christmas_a_maze_N240_320 midlet;
    MenuCommand submitCommand = new MenuCommand("Send the score", "Submit", Command.OK, 1);
    MenuCommand backCommand = new MenuCommand("Back to the menu", "Back", Command.BACK, 1);
    TextField nameField = new TextField("Name", "", 12, TextField.ANY);
    private int score;

    CompeteScreen(Christmas_a_maze_N240_320 midlet) {
        super("Compete");
        this.midlet = midlet;
        // The score is copied once here, so later changes to the canvas's score don't change what
        // this form sends.
        score = midlet.gameCanvas.score;
        append("Your score: " + score);
        append(nameField);
        addCommand(submitCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void run() {
        GlobalScoreScreen.showScores(this, this.midlet,
                "&name=" + GlobalScoreScreen.encode(nameField.getString().trim()) + "&score=" + score);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            this.midlet.menuScreen.state = "menu";
            this.midlet.display.setCurrent(this.midlet.menuScreen);
        } else if (c == submitCommand) {
            if (nameField.getString().trim().length() == 0) {
                this.midlet.display.setCurrent(new Alert("Compete", "Please enter your name.", null, AlertType.ERROR), this);
            } else {
                // Removing submit and clearing the form before the thread starts keeps a second
                // press from sending the score twice. run then appends the server's answer to this
                // same form.
                removeCommand(submitCommand);
                deleteAll();
                append("Sending your score...");
                new Thread(this).start();
            }
        }
    }
}
