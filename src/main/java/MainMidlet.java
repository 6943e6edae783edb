/*
 * Acts as the MIDlet entry point. It builds the splash and game screens, loads the UI strings and
 * the back/send commands, and on first start runs the splash loader thread. It also handles the
 * form commands that return to the game.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet implements CommandListener {
    public Display display;
    public SplashCanvas splashCanvas;
    public GameCanvas gameCanvas;
    public String phone = "";
    public String message = "";
    public Command backCommand;
    public Command sendCommand;
    public TextField phoneField;
    public TextField messageField;
    public boolean firstStart = true;

    public MainMidlet() {
        splashCanvas = new SplashCanvas(this);
        gameCanvas = new GameCanvas(this);
        // texts must be loaded before the commands, which take their labels from it.
        GameCanvas.texts = GameCanvas.loadStrings("/myText.txt");
        backCommand = new Command(GameCanvas.texts[1], Command.BACK, 1);
        sendCommand = new Command(GameCanvas.texts[6], Command.HELP, 1);
        this.display = Display.getDisplay(this);
    }

    public final void startApp() throws MIDletStateChangeException {
        // startApp runs again after each resume, so the flag keeps the loader thread from starting
        // twice.
        if (firstStart) {
            firstStart = false;
            splashCanvas.loaderThread = new Thread(splashCanvas);
            splashCanvas.loaderThread.start();
            display.setCurrent(splashCanvas);
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        try {
            // Any exception from the timer (including a null timer) is swallowed so shutdown
            // continues.
            gameCanvas.timer.cancel();
        } catch (Exception e) {
        }
        System.gc();
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == backCommand) {
            this.display.setCurrent(gameCanvas);
        } else {
            if (cmd == sendCommand) {
                // phoneField and messageField must be assigned before sendCommand fires. A blank
                // phone leaves the current screen unchanged.
                phone = phoneField.getString();
                message = messageField.getString();
                if (!phone.trim().equals("")) {
                    GameCanvas.menuTop = 204;
                    GameCanvas.menuIndex = 0;
                    gameCanvas.setState(81);
                    this.display.setCurrent(gameCanvas);
                }
            }
        }
    }
}
