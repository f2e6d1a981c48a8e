package com.dorrolia.rni.solr;

import com.dorrolia.rni.match.Name;

/**
 * Extension to the {@link Name} class that carries a doc ID.
 */
final class NameWithDocId extends Name implements Cloneable {
    /**
     * Searcher doc id of the document this name was read from.
     */
    private int docId;

    NameWithDocId(int docId, Name name) {
        super(name);
        this.docId = docId;
    }

    public int getDocId() {
        return docId;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Copies keep the doc id, so a cloned name still maps back to its document.
        return new NameWithDocId(docId, this);
    }
}
