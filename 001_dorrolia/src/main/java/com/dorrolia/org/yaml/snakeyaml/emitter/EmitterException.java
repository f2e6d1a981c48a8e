/*
 * Exception for emitter errors; its constructor passes only a message up to YAMLException.
 */
package com.dorrolia.org.yaml.snakeyaml.emitter;

import com.dorrolia.org.yaml.snakeyaml.error.YAMLException;

public class EmitterException extends YAMLException {
    private static final long serialVersionUID = -8280070025452995908L;

    public EmitterException(String msg) {
        super(msg);
    }
}
