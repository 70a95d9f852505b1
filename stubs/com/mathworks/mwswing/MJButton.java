/*
 * Stand-in for the button class of the larger program this library was made for, which is not
 * served anywhere. It is a plain JButton with the one constructor the library calls.
 */
package com.mathworks.mwswing;

import javax.swing.JButton;

public class MJButton extends JButton {

    /**
     * @param text text shown on the button
     */
    public MJButton(String text) {
        super(text);
    }
}
