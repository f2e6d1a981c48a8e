/*
 * Package-private producer interface; each produce() call returns an Event.
 */
package com.dorrolia.org.yaml.snakeyaml.parser;

import com.dorrolia.org.yaml.snakeyaml.events.Event;

interface Production {
    public Event produce();
}
