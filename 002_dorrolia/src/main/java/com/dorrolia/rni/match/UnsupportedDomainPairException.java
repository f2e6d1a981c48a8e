package com.dorrolia.rni.match;

/**
 * Thrown when two names share no domain to be compared in: neither is in the other's script and
 * at least one of them has no Latin form.
 */
public class UnsupportedDomainPairException extends NameMatchingException {
    public UnsupportedDomainPairException(String message) {
        super(message);
    }
}
