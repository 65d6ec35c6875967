/*
 * Shows a modal error dialog on a separate thread so the caller is not blocked.
 */
package ellalia.guidatastructure;

import java.awt.Component;

import javax.swing.JOptionPane;

public class GuiToolkit
{
    public static void showUserErrorDialog(final String message, final Component pan)
    {
    	if (bDialogLaunched) { return; }
    	Thread t = new Thread(){
    		public void run(){
    	    	JOptionPane.showMessageDialog(pan, message, "titre",JOptionPane.ERROR_MESSAGE );
    			System.out.println("ici");
    	    	bDialogLaunched = false;	    	
    		}
    	};
    	// The static flag is set before the thread starts, so any call made while a dialog is open
    	// returns at once and that message is dropped.
    	bDialogLaunched = true;
    	t.start();
    	System.out.println("ok");
    }    
    static boolean bDialogLaunched = false;

}
