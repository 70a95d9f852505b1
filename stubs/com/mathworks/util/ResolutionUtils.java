/*
 * Stand-in for the resolution helper of the larger program this library was made for, which is
 * not served anywhere. It scales by the screen's resolution against 96 dots per inch.
 */
package com.mathworks.util;

import java.awt.Toolkit;

public final class ResolutionUtils {

    private static final int BASE_DOTS_PER_INCH = 96;

    private ResolutionUtils() {
    }

    /**
     * @param sizeInPixels a size meant for a 96 dots per inch screen
     * @return that size in pixels of this screen
     */
    public static int scaleSize(int sizeInPixels) {
        return sizeInPixels * Toolkit.getDefaultToolkit().getScreenResolution() / BASE_DOTS_PER_INCH;
    }
}
