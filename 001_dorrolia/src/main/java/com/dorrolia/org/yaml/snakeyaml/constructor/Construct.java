package com.dorrolia.org.yaml.snakeyaml.constructor;

import com.dorrolia.org.yaml.snakeyaml.nodes.Node;

public interface Construct {
    /**
     * Construct complete YAML object from it's representation.
     * 
     * @param node
     *            Represented node.
     * @return Concrete Java instance.
     */
    public Object construct(Node node);

    /**
     * The 2nd step in construction. Never called if the process starts or is
     * resumed with Constructor#constructDocument. Called only when a recursive
     * structure is loaded with Constructor#constructSingleDocument
     * 
     * @param node
     *            to populate
     * @param object
     *            to populate
     */
    public void construct2ndStep(Node node, Object object);
}
