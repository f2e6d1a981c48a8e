/*
 * Exception for serializer errors; its single constructor passes the message unchanged to
 * YAMLException.
 */
package com.dorrolia.org.yaml.snakeyaml.serializer;

import com.dorrolia.org.yaml.snakeyaml.error.YAMLException;

public class SerializerException extends YAMLException {
    private static final long serialVersionUID = 2632638197498912433L;

    public SerializerException(String message) {
        super(message);
    }
}
