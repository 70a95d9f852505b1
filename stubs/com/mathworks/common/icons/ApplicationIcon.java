/*
 * Stand-in for the icon set of the larger program this library was made for, which is not served
 * anywhere. Its one constant gives a blank placeholder image made in code; no art is drawn.
 */
package com.mathworks.common.icons;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public enum ApplicationIcon {
    MATLAB;

    private static final int SIZE_IN_PIXELS = 16;

    /**
     * @return a blank, fully transparent placeholder icon
     */
    public ImageIcon getIcon() {
        return new ImageIcon(new BufferedImage(SIZE_IN_PIXELS, SIZE_IN_PIXELS, BufferedImage.TYPE_INT_ARGB));
    }
}
