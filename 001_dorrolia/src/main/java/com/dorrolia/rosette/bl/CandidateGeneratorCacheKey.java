/*
 * Value key that identifies a candidate generator setup by language, lookup script name, case
 * sensitivity and extended-tag delivery. The equals and hashCode methods cover all four fields, so
 * two keys built from the same settings compare equal and hash alike.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.base.Objects;
import com.dorrolia.util.LanguageCode;

final class CandidateGeneratorCacheKey {
    final LanguageCode language;
    final String lookupScriptName;
    final boolean caseSensitive;
    final boolean deliverExtendedTags;

    CandidateGeneratorCacheKey(LanguageCode language, String lookupScriptName,
            boolean caseSensitive, boolean deliverExtendedTags) {
        this.language = language;
        this.lookupScriptName = lookupScriptName;
        this.caseSensitive = caseSensitive;
        this.deliverExtendedTags = deliverExtendedTags;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CandidateGeneratorCacheKey that = (CandidateGeneratorCacheKey)o;

        // Language is compared by reference rather than with equals.
        if (language != that.language) {
            return false;
        }
        // A null script name matches only another null.
        if (lookupScriptName != null ? !lookupScriptName.equals(that.lookupScriptName) : that.lookupScriptName != null) {
            return false;
        }
        if (caseSensitive != that.caseSensitive) {
            return false;
        }
        return deliverExtendedTags == that.deliverExtendedTags;
    }

    @Override
    public int hashCode() {
        // Standard multiply-by-31 combination in which each boolean contributes 1 or 0, over the
        // same fields that equals compares.
        int result = language.hashCode();
        result = 31 * result + (lookupScriptName != null ? lookupScriptName.hashCode() : 0);
        result = 31 * result + (caseSensitive ? 1 : 0);
        result = 31 * result + (deliverExtendedTags ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Debug string naming each field, with lookupScriptName labelled lookupScript.
        return Objects.toStringHelper(this)
            .add("language", language)
            .add("lookupScript", lookupScriptName)
            .add("caseSensitive", caseSensitive)
            .add("deliverExtendedTags", deliverExtendedTags)
            .toString();
    }
}
