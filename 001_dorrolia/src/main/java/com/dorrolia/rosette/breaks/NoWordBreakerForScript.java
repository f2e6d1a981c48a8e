package com.dorrolia.rosette.breaks;

/**
 * Thrown when no word breaker is available for a script.
 */
public class NoWordBreakerForScript extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; constructors mirror RuntimeException's four
     * forms.
     */
    public NoWordBreakerForScript() {
    }

    public NoWordBreakerForScript(String message) {
        super(message);
    }

    public NoWordBreakerForScript(Throwable cause) {
        super(cause);
    }

    public NoWordBreakerForScript(String message, Throwable cause) {
        super(message, cause);
    }
}
