package com.dorrolia.org.yaml.snakeyaml.representer;

import com.dorrolia.org.yaml.snakeyaml.nodes.Node;

/**
 * Represent a native Java instance into a Node tree
 * 
 */
public interface Represent {
    public Node representData(Object data);
}
