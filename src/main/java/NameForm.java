/*
 * Asks the player for a name in a one-field form. When the OK command fires, the text is stored,
 * an empty entry falls back to Player, the game screen is told to show its main menu and the
 * display switches back to it. getName returns the stored name, which is Player until OK is
 * pressed.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NameForm extends Form implements CommandListener

{

    // ENTERED NAME
    private String name;
    // OK COMMAND
    private Command okCommand;
    // DISPLAY
    private Display display;
    // GAME SCREEN
    private GameScreen gameScreen;
    // TEXT FIELD
    private TextField nameField;

    public NameForm(Display _display, GameScreen _gameScreen) {
        super(Strings.get(2));
        display = _display;
        gameScreen = _gameScreen;
        this.setCommandListener(this);
        name = "Player";
        // Input is capped at 11 characters of any kind and the field starts empty.
        nameField = new TextField(Strings.get(25) + ":", "", 11, TextField.ANY);
        this.append(nameField);
        nameField.setString("");
        okCommand = new Command(Strings.get(26), Command.OK, 1);
        this.addCommand(okCommand);
    }

    public final void commandAction(Command c, Displayable d)

    {

        if (c == okCommand) {
            name = nameField.getString();
            if (name.length() == 0) {
                name = "Player";
            }
            gameScreen.showMainMenu();
            display.setCurrent(gameScreen);
        }
    }

    public final String getName()
    // GET METHOD
    {
        return name;
    }
}
