/*
 * Three constants for choosing how bean members are accessed: default, field or property.
 */
package com.dorrolia.org.yaml.snakeyaml.introspector;

public enum BeanAccess {
    DEFAULT,
    FIELD,
    PROPERTY
}
