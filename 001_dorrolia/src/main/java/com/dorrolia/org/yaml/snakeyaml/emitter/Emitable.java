/*
 * Receives outgoing events one call at a time; emit may throw IOException.
 */
package com.dorrolia.org.yaml.snakeyaml.emitter;

import com.dorrolia.org.yaml.snakeyaml.events.Event;

import java.io.IOException;

/**
 * API for outgoing events
 * 
 */
public interface Emitable {
    public void emit(Event event) throws IOException;
}
