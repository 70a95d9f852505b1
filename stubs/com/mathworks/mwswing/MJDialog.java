/*
 * Stand-in for the dialog class of the larger program this library was made for, which is not
 * served anywhere. It is a plain JDialog with the one constructor the library calls.
 */
package com.mathworks.mwswing;

import java.awt.Frame;

import javax.swing.JDialog;

public class MJDialog extends JDialog {

    /**
     * @param owner frame the dialog belongs to
     * @param title title of the dialog
     * @param modal whether the dialog blocks input to other windows while it is shown
     */
    public MJDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }
}
