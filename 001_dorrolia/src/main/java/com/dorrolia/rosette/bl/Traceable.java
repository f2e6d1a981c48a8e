package com.dorrolia.rosette.bl;

import java.io.Writer;

/**
 * Allow interline comments in the trace messages via call back to component.
 */
public interface Traceable {
    /**
     * Write <i>short</i> indication of the contents of this thing.
     * Should not exceed a line boundary.
     * @param writer writer to receive the report.
     */
    void writeTraceData(Writer writer);
}
