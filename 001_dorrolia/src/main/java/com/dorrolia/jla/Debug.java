/*
 * Sends messages to standard error only while debug is true; the flag starts from the system
 * property bt.jla.debug, read once at class load, and stays writable within the package.
 */
package com.dorrolia.jla;

final class Debug {
    static boolean debug = Boolean.getBoolean("bt.jla.debug");

    private Debug() {        
    }
    
    static void format(String format, Object... args) {
        if (debug) {
           System.err.format(format, args);  
        }        
    }
    
    static void println(String str) {
        if (debug) {
            System.err.println(str);
        }        
    }
    
    static void print(String str) {
        if (debug) {
            System.err.print(str);
        }        
    }
}
