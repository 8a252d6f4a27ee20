/*
 * Swing Application Framework entry point: main hands the class to launch, the framework then
 * calls startup, which shows a calriLinView built with this application, and configureWindow
 * gives the windows it prepares a Document.png icon.
 */
package calriLin;

import java.awt.Window;

import javax.swing.ImageIcon;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class calriLinApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        show(new calriLinView(this));
    }

    /**
     * Sets the application icon on the specified window.
     */
    @Override
    protected void configureWindow(Window root) {
        // Path resolves relative to this class's package, so the image must sit in a resources
        // folder beside it.
        root.setIconImage(new ImageIcon(calriLinApp.class.getResource("resources/Document.png")).getImage());
        
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of calriLinApp
     */
    public static calriLinApp getApplication() {
        return Application.getInstance(calriLinApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(calriLinApp.class, args);
    }
}
