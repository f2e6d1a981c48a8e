/*
 * Groups one base, one suffix and an ordered list of prefixes. The prefix list is created empty
 * and returned directly, so callers fill it through getPrefix.
 */
package com.dorrolia.rosette.heb.model;

import java.util.ArrayList;
import java.util.List;

public class Analysis {
    private List<Prefix> prefix = new ArrayList<Prefix>();

    private Base base;

    private Suffix suffix;

    public List<Prefix> getPrefix() {
        return prefix;
    }

    public Base getBase() {
        return base;
    }

    public void setBase(Base value) {
        this.base = value;
    }

    public Suffix getSuffix() {
        return suffix;
    }

    void setSuffix(Suffix value) {
        this.suffix = value;
    }

}
