/*
 * Turns feature strings into enum values with one static method per feature, and the methods share
 * no state. Each method switches on the exact string, so matching is case-sensitive and
 * blank-sensitive. A null string fails with NullPointerException before any case is tried, because
 * a switch on a String calls its hashCode. Any value not listed goes to the default branch, which
 * throws the exception that unknown builds. The gender and number strings that StringUtils
 * returns, such as "masculine and feminine" or "plural", are all values these switches accept.
 */
package com.dorrolia.rosette.heb;

import com.dorrolia.rosette.RosetteRuntimeException;

/**
 * Turns the feature strings of the lexicon and of AnalysisFactory into enum values. An empty
 * string reads as unspecified; a string not known here throws, naming the lexicon item and the
 * word, so that a bad lexicon line shows.
 */
public final class Str2Num {

    /**
     * The class holds only static methods, so the private constructor keeps anyone from creating
     * an instance.
     */
    private Str2Num() {
    }

    public static EnumTense str2NumTense(String tense, String lexiconItem, String hebWord) {
        // For example, "Past" or "past " (with a trailing blank) matches no case and throws, while
        // "past" returns PAST.
        switch (tense) {
            case "past":
                return EnumTense.PAST;
            case "infinitive":
                return EnumTense.INFINITIVE;
            // Both labels fall through to the same return, so a missing value and an explicit
            // "unspecified" give the same result.
            case "":
            case "unspecified":
                return EnumTense.UNSPECIFIED;
            default:
                throw unknown("tense", tense, lexiconItem, hebWord);
        }
    }

    public static EnumGender str2NumGender(String gender, String lexiconItem, String hebWord) {
        switch (gender) {
            case "masculine":
                return EnumGender.MASCULINE;
            case "feminine":
                return EnumGender.FEMININE;
            // The combined gender is a value of its own. It is not read as either MASCULINE or
            // FEMININE.
            case "masculine and feminine":
                return EnumGender.MASCULINE_AND_FEMININE;
            case "":
            case "unspecified":
                return EnumGender.UNSPECIFIED;
            default:
                throw unknown("gender", gender, lexiconItem, hebWord);
        }
    }

    public static EnumNumber str2NumNumber(String number, String lexiconItem, String hebWord) {
        switch (number) {
            case "singular":
                return EnumNumber.SINGULAR;
            case "plural":
                return EnumNumber.PLURAL;
            case "":
            case "unspecified":
                return EnumNumber.UNSPECIFIED;
            default:
                throw unknown("number", number, lexiconItem, hebWord);
        }
    }

    public static EnumNumeralType str2NumNumaralType(String type, String lexiconItem, String hebWord) {
        switch (type) {
            case "literal number":
                return EnumNumeralType.LITERL_NUMBER;
            case "gematria":
                return EnumNumeralType.GEMATRIA;
            case "":
            case "unspecified":
                return EnumNumeralType.UNSPECIFIED;
            default:
                throw unknown("numeral type", type, lexiconItem, hebWord);
        }
    }

    public static EnumRegister str2NumRegister(String register, String lexiconItem, String hebWord) {
        switch (register) {
            case "formal":
                return EnumRegister.FORMAL;
            case "":
            case "unspecified":
                return EnumRegister.UNSPECIFIED;
            default:
                throw unknown("register", register, lexiconItem, hebWord);
        }
    }

    public static EnumSpelling str2NumSpelling(String spelling, String lexiconItem, String hebWord) {
        switch (spelling) {
            case "standard":
                return EnumSpelling.STANDARD;
            case "":
            case "unspecified":
                return EnumSpelling.UNSPECIFIED;
            default:
                throw unknown("spelling", spelling, lexiconItem, hebWord);
        }
    }

    public static EnumProperNameType str2NumBaseNamedEntityType(String type, String lexiconItem, String hebWord) {
        switch (type) {
            case "person":
                return EnumProperNameType.PERSON;
            case "location":
                return EnumProperNameType.LOCATION;
            case "organization":
                return EnumProperNameType.ORGANIZATION;
            case "symbol":
                return EnumProperNameType.SYMBOL;
            case "":
            case "unspecified":
                return EnumProperNameType.UNSPECIFIED;
            default:
                throw unknown("proper name type", type, lexiconItem, hebWord);
        }
    }

    /**
     * "absolute and construct" is neither, so it reads as unspecified.
     */
    public static EnumStatus str2NumConstruct(String status, String lexiconItem, String hebWord) {
        // A "construct" string sets the construct flag and an "absolute" string clears it. Any
        // other accepted value leaves the flag unknown.
        switch (status) {
            case "construct":
                return EnumStatus.CONSTRUCT_TRUE;
            case "absolute":
                return EnumStatus.CONSTRUCT_FALSE;
            case "":
            case "unspecified":
            case "absolute and construct":
                return EnumStatus.UNSPECIFIED;
            default:
                throw unknown("status", status, lexiconItem, hebWord);
        }
    }

    /**
     * This method takes no lexicon item or word. It passes nulls to unknown, and String.format
     * prints those nulls as the text "null" in the message.
     */
    public static EnumNumberExpression str2NumNumberExpression(String type) {
        switch (type) {
            case "time":
                return EnumNumberExpression.TIME;
            case "date":
                return EnumNumberExpression.DATE;
            case "gameScore":
                return EnumNumberExpression.GAMESCORE;
            case "timeGameScore":
                return EnumNumberExpression.TIMEGAMESCORE;
            case "numbering":
                return EnumNumberExpression.NUMBERING;
            case "":
            case "unspecified":
                return EnumNumberExpression.UNSPECIFIED;
            default:
                // Values such as "gameScore" and "timeGameScore" are matched in camel case, unlike
                // the lowercase, space-separated strings of the other features.
                throw unknown("number expression", type, null, null);
        }
    }

    /**
     * The method returns the exception instead of throwing it, so each caller writes "throw
     * unknown(...)". That lets the compiler see that the default branch ends the method without a
     * return. For example, str2NumTense("future", "x", "y") throws with the message: Unknown tense
     * "future" for lexicon item x of word y.
     */
    private static RosetteRuntimeException unknown(String feature, String value, String lexiconItem, String hebWord) {
        return new RosetteRuntimeException(String.format("Unknown %s \"%s\" for lexicon item %s of word %s",
                feature, value, lexiconItem, hebWord));
    }
}
