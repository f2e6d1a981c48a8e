/*
 * Holds the translation found for one token and bases its trace output, equality, hash code and
 * string form on that one value, so two analyses with the same translation are interchangeable as
 * cache values.
 */
package com.dorrolia.rosette.csc;

import com.dorrolia.com.google.common.base.Objects;
import com.dorrolia.rosette.bl.Traceable;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Analysis results of a token.
 *
 */
public class CSCAnalysis implements Traceable {
    /**
     * Translation of the token.
     */
    protected String translation;

    /**
     *
     * @return the {@link String} value of the translation
     */
    public String getTranslation() {
        return this.translation;
    }

    /**
     *
     * @param translation the {@link String} value to set
     */
    public void setTranslation(final String translation) {
        this.translation = translation;
    }


    @Override
    public void writeTraceData(Writer out) {
        PrintWriter writer = new PrintWriter(out);
        // A null or empty translation writes nothing to the trace.
        if (this.translation != null && this.translation.length() != 0) {
            writer.printf(" translation %s", this.translation);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means a subclass instance never equals a plain CSCAnalysis, even
        // with the same translation.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CSCAnalysis that = (CSCAnalysis) o;

        return translation != null ? translation.equals(that.translation) : that.translation == null;
    }

    @Override
    public int hashCode() {
        return translation != null ? translation.hashCode() : 0;
    }

    protected Objects.ToStringHelper toStringHelper() {
        // Null values are omitted, so an analysis without a translation prints with no translation
        // field.
        return Objects.toStringHelper(this).omitNullValues().add("translation", this.translation);
    }

    @Override
    public String toString() {
        return toStringHelper().toString();
    }

}
