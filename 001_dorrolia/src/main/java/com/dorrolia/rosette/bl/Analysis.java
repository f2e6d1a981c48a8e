/*
 * Mutable holder for one morphological analysis: normalized token, lemma, stem, part of speech,
 * semitic root, compound components and readings. equals and hashCode cover all seven fields,
 * comparing the array fields by content. writeTraceData and toString render only the fields that
 * carry a value. getNullAnalysis supplies the placeholder result used when a word has no analysis.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.base.Objects;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;

public class Analysis implements Traceable {
    protected String normalizedToken;
    protected String lemma;
    protected String stem;
    protected String partOfSpeech;
    protected String semiticRoot;
    /**
     * The setters store the caller's array itself, so later changes to that array show up in this
     * object, in its hash code and in equality.
     */
    protected String[] compoundComponents;
    protected String[] readings;

    public String getNormalizedToken() {
        return normalizedToken;
    }

    public void setNormalizedToken(String normalizedToken) {
        this.normalizedToken = normalizedToken;
    }

    public String getLemma() {
        return lemma;
    }

    public void setLemma(String lemma) {
        this.lemma = lemma;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getPartOfSpeech() {
        return partOfSpeech;
    }

    public void setPartOfSpeech(String partOfSpeech) {
        this.partOfSpeech = partOfSpeech;
    }

    public String getSemiticRoot() {
        return semiticRoot;
    }

    public void setSemiticRoot(String semiticRoot) {
        this.semiticRoot = semiticRoot;
    }

    public String[] getCompoundComponents() {
        return compoundComponents;
    }

    public void setCompoundComponents(String[] compoundComponents) {
        this.compoundComponents = compoundComponents;
    }

    public String[] getReadings() {
        return readings;
    }

    public void setReadings(String[] readings) {
        this.readings = readings;
    }

    /**
     * Builds a fresh one-element array on every call. Its only entry is an AnalysisX with just
     * partOfSpeech set to "UNKNOWN". Because equals checks getClass, that entry never equals a
     * plain Analysis that has the same fields.
     */
    public static Analysis[] getNullAnalysis() {
        Analysis[] result = new Analysis[1];
        Analysis nullAnalysis = new AnalysisX();
        nullAnalysis.setPartOfSpeech("UNKNOWN");
        result[0] = nullAnalysis;
        return result;
    }

    @Override
    public void writeTraceData(Writer writer) {
        // Each non-empty string field is written as a space-prefixed label and value. For example,
        // lemma "go" with POS "VERB" and all other fields null produces " lemma go POS VERB". Null
        // and empty strings alike are skipped.
        PrintWriter printWriter = new PrintWriter(writer);
        if (normalizedToken != null && normalizedToken.length() != 0) {
            printWriter.printf(" norm %s", normalizedToken);
        }
        if (lemma != null && !lemma.isEmpty()) {
            printWriter.printf(" lemma %s", lemma);
        }
        if (stem != null && !stem.isEmpty()) {
            printWriter.printf(" stem %s", stem);
        }
        if (partOfSpeech != null && !partOfSpeech.isEmpty()) {
            printWriter.printf(" POS %s", partOfSpeech);
        }
        if (semiticRoot != null && !semiticRoot.isEmpty()) {
            printWriter.printf(" sroot %s", semiticRoot);
        }
        // Array fields print as a bracketed, space-separated list. The components {"a","b"} give "
        // comps[ a b]", and a null or zero-length array prints nothing.
        if (compoundComponents != null && compoundComponents.length != 0) {
            printWriter.print(" comps[");
            for (String comp : compoundComponents) {
                printWriter.printf(" %s", comp);
            }
            printWriter.printf("]");
        }
        if (readings != null && readings.length != 0) {
            printWriter.print(" readings[");
            for (String reading : readings) {
                printWriter.printf(" %s", reading);
            }
            printWriter.printf("]");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means an AnalysisX and an Analysis never compare equal, even
        // when every field matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Analysis analysis = (Analysis) o;

        // Arrays.equals compares elements in order and treats two null arrays as equal, while a
        // null array and an empty one differ.
        if (!Arrays.equals(compoundComponents, analysis.compoundComponents)) {
            return false;
        }
        if (lemma != null ? !lemma.equals(analysis.lemma) : analysis.lemma != null) {
            return false;
        }
        if (normalizedToken != null ? !normalizedToken.equals(analysis.normalizedToken) : analysis.normalizedToken
                != null) {
            return false;
        }
        if (partOfSpeech != null ? !partOfSpeech.equals(analysis.partOfSpeech) : analysis.partOfSpeech != null) {
            return false;
        }
        if (!Arrays.equals(readings, analysis.readings)) {
            return false;
        }
        if (semiticRoot != null ? !semiticRoot.equals(analysis.semiticRoot) : analysis.semiticRoot != null) {
            return false;
        }
        return stem != null ? stem.equals(analysis.stem) : analysis.stem == null;

    }

    @Override
    public int hashCode() {
        // Combines the same seven fields as equals, using a multiplier of 31, so objects that are
        // equal also hash equally. A null field contributes 0, and the arrays are hashed by
        // content to match Arrays.equals.
        int result = normalizedToken != null ? normalizedToken.hashCode() : 0;
        result = 31 * result + (lemma != null ? lemma.hashCode() : 0);
        result = 31 * result + (stem != null ? stem.hashCode() : 0);
        result = 31 * result + (partOfSpeech != null ? partOfSpeech.hashCode() : 0);
        result = 31 * result + (semiticRoot != null ? semiticRoot.hashCode() : 0);
        result = 31 * result + (compoundComponents != null ? Arrays.hashCode(compoundComponents) : 0);
        result = 31 * result + (readings != null ? Arrays.hashCode(readings) : 0);
        return result;
    }

    /**
     * omitNullValues drops only null string fields. Arrays.toString turns a null array into the
     * text "null", so compoundComponents and readings always appear. The method is protected so
     * subclasses can append their own fields before toString runs.
     */
    protected Objects.ToStringHelper toStringHelper() {
        return Objects.toStringHelper(this)
                .omitNullValues()
                .add("normalizedToken", normalizedToken)
                .add("lemma", lemma)
                .add("stem", stem)
                .add("partOfSpeech", partOfSpeech)
                .add("semiticRoot", semiticRoot)
                .add("compoundComponents", Arrays.toString(compoundComponents))
                .add("readings", Arrays.toString(readings));
    }

    @Override
    public String toString() {
        return toStringHelper().toString();
    }
}
