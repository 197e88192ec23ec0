// Stand-in for OpenIAB's Logger: the stand-in billing logs nothing.
package org.onepf.oms.util;

public class Logger {

    private Logger() {
    }

    public static void setLoggable(boolean loggable) {
    }
}
