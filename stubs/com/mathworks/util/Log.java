/*
 * Stand-in for the logging class of the larger program this library was made for, which is not
 * served anywhere. It writes to standard error.
 */
package com.mathworks.util;

public final class Log {

    private Log() {
    }

    /**
     * Writes the exception with its stack trace to standard error.
     *
     * @param exception the exception to log
     */
    public static void logException(Exception exception) {
        exception.printStackTrace();
    }
}
