/*
 * Opens the reverse-engineering screen built by GuDatabase, either as a standalone window or as a
 * modal dialog over a caller's frame, and reports whether an output file came out of it. runGui
 * checks its required arguments first, then centres a fixed-size window and places the GuDatabase
 * panel in it, while main only prints a usage hint and exits with status 1.
 */
package ellalia.guidatastructure;

import ellalia.sashipawriter.FatalException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class AffichePanel {
    public final static int WIDTH = 900;
    public final static int HEIGHT = 650;
    public static final Color BACK_COLOR = new Color(255, 232, 180);
    public static final Color BACK_COLOR2 = new Color(231, 206, 255);

    /**
     * Both required arguments are checked before any window is built, so a FatalException leaves
     * no window behind. The origin centres the window: on a 1920 by 1080 screen it is
     * ((1920-900)/2, (1080-650)/2) = (510, 215).
     */
    static public boolean runGui(JFrame parentWindow, String databaseName, String userName, String password, String connectionString, String dbmsType, String forceTheXmiModuleName, String outputFileName, String language, String outputPath) throws FatalException {
	if (outputFileName == null) throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Missing value for output filename");
	if (language == null) throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Missing value for language");
	GuDatabase gudb = new GuDatabase(language, outputFileName);
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	if (parentWindow == null) {
	    final JFrame frame = new JFrame();
	    frame.setTitle("[Sashipa] Reverse engineering");
	    frame.setBounds((d.width - WIDTH) / 2, (d.height - HEIGHT) / 2, WIDTH, HEIGHT);
	    frame.getContentPane().setLayout(new BorderLayout());
	    frame.getContentPane().add(gudb.getPanel(), BorderLayout.CENTER);
	    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	    frame.show();
	    // show on a non-modal frame returns at once, so nothing is known yet about the output file
	    // and false is returned.
	    return false;
	} else {
	    final JDialog laDialog = new JDialog(parentWindow, true);
	    laDialog.setTitle("[Sashipa] Reverse engineering");
	    laDialog.setBounds((d.width - WIDTH) / 2, (d.height - HEIGHT) / 2, WIDTH, HEIGHT);
	    laDialog.getContentPane().setLayout(new BorderLayout());
	    laDialog.getContentPane().add(gudb.getPanel(), BorderLayout.CENTER);
	    laDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	    laDialog.show();
	    // The dialog is modal, so show blocks until it is closed and the result reflects what the
	    // user did in it.
	    return gudb.isOutputFileGenerated();
	}
    }

    static public void main(String args[]) {
	System.err.println("This entry point is deprecated. Please use new syntax:\n" +
			   "  java -cp \"melbakit.jar;your_jdbc_driver.jar\" Database2Sashipa -gui -l XX -f XXX\n");
	System.exit(1);
    }
}
