/*
 * Abstract event that ends a collection; its constructor only forwards the start and end marks to
 * Event.
 */
package com.dorrolia.org.yaml.snakeyaml.events;

import com.dorrolia.org.yaml.snakeyaml.error.Mark;

/**
 * The event ends the collection.
 */
public abstract class CollectionEndEvent extends Event {
    public CollectionEndEvent(Mark startMark, Mark endMark) {
        super(startMark, endMark);
    }
}
