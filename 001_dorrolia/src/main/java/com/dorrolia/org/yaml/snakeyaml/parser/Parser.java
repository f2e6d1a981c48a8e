package com.dorrolia.org.yaml.snakeyaml.parser;

import com.dorrolia.org.yaml.snakeyaml.events.Event;

/**
 * The input stream of Event objects
 */
public interface Parser {
    /**
     * Check if the next event is of the given type.
     */
    public boolean checkEvent(Event.ID choice);

    /**
     * Peek the next event.
     * @return The next event.
     */
    public Event peekEvent();

    /**
     * Get the next event and proceed further.
     * @return The next event.
     */
    public Event getEvent();
}
