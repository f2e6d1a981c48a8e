package com.dorrolia.org.yaml.snakeyaml.nodes;

/**
 * Node's ID
 */
public enum NodeId {
    /**
     * A scalar node.
     */
    scalar,
    /**
     * A sequence node.
     */
    sequence,
    /**
     * A mapping node.
     */
    mapping,

    anchor
}
