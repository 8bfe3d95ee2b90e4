/*
 * Starts the application: on the first startApp it creates the canvas and its game thread, then
 * shows the canvas. destroyApp stops the thread and ends the application. The static instance lets
 * the canvas's loop shut the application down through exitApp.
 */
package MILE;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MILEENTRY extends MIDlet implements CommandListener {
    private Display display;
    GameCanvas gameCanvas;
    static MILEENTRY instance;

    public final void startApp() {
        instance = this;
        // startApp can run more than once, so this check keeps a single canvas and thread.
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas();
            gameCanvas.startThread();
        }
        display = Display.getDisplay(this);
        display.setCurrent(gameCanvas);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        gameCanvas.stopThread();
        gameCanvas = null;
        notifyDestroyed();
    }

    public final void commandAction(Command c, Displayable d) {
        switch (c.getCommandType()) {
            case Command.EXIT:
                destroyApp(true);
                notifyDestroyed();
                break;
        }
    }

    /**
     * Called by GameCanvas.run when its exit flag is set. It uses the instance stored by startApp.
     */
    public static final void exitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
