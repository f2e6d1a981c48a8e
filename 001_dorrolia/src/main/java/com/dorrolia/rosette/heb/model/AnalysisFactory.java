/*
 * Builds Analysis objects, one per morphological reading of a Hebrew token. Each create method
 * starts with a fresh Analysis and Base, turns a non-empty prefix description into Prefix entries
 * through setPrefix, fills the shared lexicon fields through setBase, then builds one
 * part-of-speech object and attaches it to the Base; for some suffix functions it also adds a
 * Suffix through setSuffix. Many string features are passed through Str2Num and stored only when
 * non-empty and not mapped to UNSPECIFIED or INFINITIVE, so absent features stay unset. Features
 * that cannot co-occur, such as definiteness with construct status or with a possessive suffix,
 * are cleared after being set. createSimpleAnalysis dispatches token-level output patterns to the
 * punctuation, proper name, numeral, foreign, URL and number expression builders and adds their
 * results to the token.
 */
package com.dorrolia.rosette.heb.model;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.heb.Constants;
import com.dorrolia.rosette.heb.EnumGender;
import com.dorrolia.rosette.heb.EnumHattribute;
import com.dorrolia.rosette.heb.EnumNumber;
import com.dorrolia.rosette.heb.EnumNumberExpression;
import com.dorrolia.rosette.heb.EnumNumeralType;
import com.dorrolia.rosette.heb.EnumOutputPattern;
import com.dorrolia.rosette.heb.EnumProperNameType;
import com.dorrolia.rosette.heb.EnumRegister;
import com.dorrolia.rosette.heb.EnumSpelling;
import com.dorrolia.rosette.heb.EnumStatus;
import com.dorrolia.rosette.heb.EnumSuffixFunction;
import com.dorrolia.rosette.heb.EnumTense;
import com.dorrolia.rosette.heb.HebrewToken;
import com.dorrolia.rosette.heb.PrefixRec;
import com.dorrolia.rosette.heb.Str2Num;
import com.dorrolia.rosette.heb.StringUtils;
import com.dorrolia.rosette.heb.Translate;

import java.util.List;

/**
 * Collection of methods for creating populated {@code Analysis} instances from parser output.
 */
public final class AnalysisFactory implements Constants {

    /**
     * The class has only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private AnalysisFactory() {

    }

    /**
     * Splits the description with Translate.analyzeMixedHebEng and appends one Prefix per returned
     * record, copying its function and surface, to the analysis prefix list in the order returned;
     * entries already in the list are kept. Returns how many records were added, a value the
     * builders in this class ignore. Every caller in this class checks for an empty description
     * first, so this is reached only with a non-empty one.
     */
    public static int setPrefix(Analysis analysis, String description) {

        List<PrefixRec> fields = Translate.analyzeMixedHebEng(description);
        int numPrefixes = fields.size();
        for (PrefixRec field : fields) {
            Prefix pref = new Prefix();
            pref.setFunction(field.getFunction());
            String prefixSurface = field.getSurface();
            pref.setSurface(prefixSurface);
            analysis.getPrefix().add(pref);
        }
        return numPrefixes;
    }

    /**
     * Builds the single Suffix of an analysis. The function label is one of the fixed strings the
     * callers pass ("accusative or nominative", "pronomial" or "possessive"), and person, gender
     * and number come from decoding the pgn string with StringUtils. Calling it again replaces the
     * earlier suffix rather than adding a second one.
     */
    public static void setSuffix(Analysis analysis, String pgn, String function) {
        Suffix suffix = new Suffix();
        suffix.setFunction(function);
        //convert PGN to features
        suffix.setPerson(StringUtils.getPersonPGN(pgn));
        suffix.setGender(StringUtils.getGenderPGN(pgn));
        suffix.setNumber(StringUtils.getNumberPGN(pgn));
        analysis.setSuffix(suffix);
    }

    // fills the lexicon fields shared by all bases
    public static void setBase(Base base, String transliteratedLexiocnItem, String lexiconItem, String lexiconPointer,
                               String dottedLexiconItem) {

        base.setTransliteratedLexiconItem(transliteratedLexiocnItem);
        base.setLexiconItem(lexiconItem);
        base.setLexiconPointer(lexiconPointer);
        // An empty or null dotted form is stored as null, so callers may pass either;
        // createUnknownAnalysis relies on this by passing an empty string.
        if (null != dottedLexiconItem && dottedLexiconItem.length() > 0) {
            base.setDottedLexiconItem(dottedLexiconItem);
        } else {
            base.setDottedLexiconItem(null);
        }
    }

    /**
     * Builds a copula reading. tense must be non-empty, because its first character is read
     * without a length check further down; an empty tense would throw
     * StringIndexOutOfBoundsException. Only the accusative-or-nominative suffix function produces
     * a Suffix, and any other function value leaves the analysis without one.
     */
    public static Analysis createCopulaAnalysis(String description, EnumSuffixFunction suffixFunction, String gender, String number,
                                                String person, String polarity, String tense, String transliteratedLexiocnItem, String lexiconItem,
                                                String register, String spelling, String lexiconPointer, String hebWord,
                                                String dottedLexiconItem, String pgn) {

        Analysis analysis = new Analysis();
        Base base = new Base();

        // Prefixes are parsed only for a non-empty description, so an empty one leaves the prefix
        // list exactly as the new Analysis created it; the same guard recurs in the builders
        // below.
        if (description.length() > 0) setPrefix(analysis, description);


        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        Copula copula = new Copula();


        // The enum form of tense is used only to decide which features apply; the stored tense
        // stays the original string.
        EnumTense eTense = Str2Num.str2NumTense(tense, lexiconItem, hebWord);
        if (tense.length() > 0 && eTense != EnumTense.INFINITIVE) {  // no gender, number or person for infinitive

            copula.setGender(gender);
            copula.setNumber(number);
            copula.setPerson(person);
        }
        copula.setPolarity(polarity);
        // A tense whose first character is 'u' is left unset on the copula, while polarity,
        // register and spelling are stored whatever their value.
        if (tense.charAt(0) != 'u') {
            copula.setTense(tense);
        }
        copula.setRegister(register);
        copula.setSpelling(spelling);

        base.setCopula(copula);

        //set suffix
        if (suffixFunction == EnumSuffixFunction.SUFFIX_FUNCTION_ACCUSATIVE_OR_NOMINATIVE) {
            setSuffix(analysis, pgn, "accusative or nominative");
        }

        analysis.setBase(base);

        return analysis;

    }

    public static Analysis createExistentialAnalysis(String description, EnumSuffixFunction suffixFunction, String gender, String number,
                                                     String transliterated, String lexiconItem, String lexiconPointer, String root, String polarity, String tense, String definiteness,
                                                     String basePerson, String hebWord, String register, String spelling, String dottedLexiconItem, String pgn) {

        Analysis analysis = new Analysis();
        Base base = new Base();

        if (description.length() > 0) setPrefix(analysis, description);
        //set base
        setBase(base, transliterated, lexiconItem, lexiconPointer, dottedLexiconItem);

        Existential existential = new Existential();

        existential.setRegister(register);
        existential.setSpelling(spelling);

        existential.setInterrogative(definiteness);

        // A root that is empty or begins with '-' is treated as absent; the length check runs
        // first, so charAt(0) is never called on an empty string.
        if (root.length() > 0 && root.charAt(0) != '-') {
            existential.setRoot(root);
        }

        EnumGender eGender = Str2Num.str2NumGender(gender, lexiconItem, hebWord);
        if (gender.length() > 0 && eGender != EnumGender.UNSPECIFIED) {
            existential.setGender(gender);
        }
        EnumNumber eNumber = Str2Num.str2NumNumber(number, lexiconItem, hebWord);
        if (number.length() > 0 && eNumber != EnumNumber.UNSPECIFIED) {
            existential.setNumber(number);
        }

        EnumTense eTense = Str2Num.str2NumTense(tense, lexiconItem, hebWord);
        if (tense.length() > 0 && eTense != EnumTense.UNSPECIFIED) {
            existential.setTense(tense);
        }

        existential.setPolarity(polarity);
        //set suffix
        if (suffixFunction == EnumSuffixFunction.SUFFIX_FUNCTION_PRONOMIAL) {
            setSuffix(analysis, pgn, "pronomial");
        }

        base.setExistential(existential);
        analysis.setBase(base);

        return analysis;
    }

    /**
     * Builds a title reading with no suffix handling. Register, spelling and definiteness are
     * stored as given, gender and number go through the usual Str2Num filter, and the expansion is
     * stored only when non-empty.
     */
    public static Analysis createTitleAnalysis(String description, String gender, String number, String definiteness, String expasion,
                                               String transliteratedLexiocnItem, String lexiconItem, String lexiconPointer, String hebWord, String register,
                                               String spelling, String dottedLexiconItem) {

        Analysis analysis = new Analysis();
        Base base = new Base();
        Title title = new Title();


        title.setRegister(register);
        title.setSpelling(spelling);

        if (description.length() > 0) setPrefix(analysis, description);

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);


        EnumGender eGender = Str2Num.str2NumGender(gender, lexiconItem, hebWord);
        if (gender.length() > 0 && eGender != EnumGender.UNSPECIFIED) {
            title.setGender(gender);
        }
        EnumNumber eNumber = Str2Num.str2NumNumber(number, lexiconItem, hebWord);
        if (number.length() > 0 && eNumber != EnumNumber.UNSPECIFIED) {
            title.setNumber(number);
        }

        title.setDefiniteness(definiteness);

        if (expasion.length() > 0) {
            title.setExpansion(expasion);
        }

        base.setTitle(title);
        analysis.setBase(base);

        return analysis;

    }

    /**
     * Builds a modal reading. basePerson must be non-empty because its first character is read
     * directly, and a value starting with 'u' leaves person unset. Unlike gender and number, tense
     * is filtered only by its Str2Num value, so an empty tense string is stored unless Str2Num
     * maps it to UNSPECIFIED.
     */
    public static Analysis createModalAnalysis(String description, String gender, String number, String basePerson, String tense,
                                               String transliteratedLexiocnItem, String lexiconItem, String lexiconPointer, String hebWord,
                                               String register, String spelling, String dottedLexiconItem, EnumHattribute hAttribute) {


        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) setPrefix(analysis, description);

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);


        Modal modal = new Modal();


        modal.setRegister(register);
        modal.setSpelling(spelling);


        EnumGender eGender = Str2Num.str2NumGender(gender, lexiconItem, hebWord);
        if (gender.length() > 0 && eGender != EnumGender.UNSPECIFIED) {
            modal.setGender(gender);
        }
        EnumNumber eNumber = Str2Num.str2NumNumber(number, lexiconItem, hebWord);
        if (number.length() > 0 && eNumber != EnumNumber.UNSPECIFIED) {
            modal.setNumber(number);
        }
        if (basePerson.charAt(0) != 'u') {
            modal.setPerson(basePerson);
        }

        EnumTense eTense = Str2Num.str2NumTense(tense, lexiconItem, hebWord);
        if (eTense != EnumTense.UNSPECIFIED) {
            modal.setTense(tense);
        }

        // Only the SUBCOORDINATING attribute sets the flag; every other attribute value leaves it
        // untouched.
        if (hAttribute == EnumHattribute.SUBCOORDINATING) {
            modal.setSubcoordinating(true);
        }

        base.setModal(modal);
        analysis.setBase(base);

        return analysis;
    }

    /**
     * Builds a numeral reading along two paths chosen by the numeral type. Literal numbers and
     * gematria get only type, value and an optional definite-article prefix, with no lexicon
     * fields and no suffix. Every other numeral type gets the lexicon fields, the full feature set
     * and an optional possessive suffix. createSimpleAnalysis reaches this method with mostly
     * empty strings and null enums, putting the token's word into value.
     */
    public static Analysis createNumeralAnalysis(String description, EnumSuffixFunction suffixFunction, EnumHattribute hAttribute,
                                                 EnumStatus constructStatus, String baseGender, String baseNumber, String construct, String value, String transliterated,
                                                 String lexiconItem, String lexiconPointer, String definiteness, String baseNumeralType, String hebWord,
                                                 String register, String spelling, String dottedLexiconItem, String pgn) {


        Analysis analysis = new Analysis();
        Base base = new Base();
        Numeral numeral = new Numeral();

        // A description whose first character is 'd' is skipped entirely, so none of its prefixes
        // are added; on the literal and gematria path the article is rebuilt from hAttribute
        // instead. Example: description "d" with a literal number and hAttribute
        // BASE_DEFINITNESS_TRUE_TRUE yields exactly one prefix, the definite article built below.
        if (description.length() > 0 && description.charAt(0) != 'd') {  // skip definite article
            setPrefix(analysis, description);
        }

        EnumNumeralType eBaseNumeralType = Str2Num.str2NumNumaralType(baseNumeralType, lexiconItem, hebWord);
        // The branch depends only on how Str2Num maps baseNumeralType; lexiconItem and hebWord are
        // passed along to that mapping.
        if (eBaseNumeralType == EnumNumeralType.LITERL_NUMBER || eBaseNumeralType == EnumNumeralType.GEMATRIA) {
            // set hebrew definit article if definit
            if (hAttribute == EnumHattribute.BASE_DEFINITNESS_TRUE_TRUE) {
                // Create prefix instance
                Prefix pref = new Prefix();
                // Set analysis values
                pref.setFunction("definiteArticle");
                // The surface is a single character written as a Unicode escape and is added
                // directly, not through setPrefix.
                pref.setSurface("\u05d4");
                // Add the prefix to the analysis
                analysis.getPrefix().add(pref);
            }
            // Only type and value are stored on this path. setBase is not called, so the lexicon
            // fields of the base stay unset, and the suffix function is never examined.
            numeral.setType(baseNumeralType);
            numeral.setValue(value);
            base.setNumeral(numeral);
            analysis.setBase(base);
        } else {

            //set base
            setBase(base, transliterated, lexiconItem, lexiconPointer, dottedLexiconItem);

            // if construction remove definit feature
            if (constructStatus != EnumStatus.CONSTRUCT_TRUE) {
                numeral.setDefiniteness(definiteness);
            }
            numeral.setGender(baseGender);
            numeral.setNumber(baseNumber);
            numeral.setType(baseNumeralType);
            numeral.setStatus(construct);
            numeral.setRegister(register);
            numeral.setSpelling(spelling);


            // An empty value leaves the feature unset, whereas gender, number, status, register
            // and spelling are stored even when empty.
            if (value.length() > 0) {
                numeral.setValue(value);
            }

            base.setNumeral(numeral);
            analysis.setBase(base);
            //set suffix
            if (suffixFunction == EnumSuffixFunction.SUFFIX_FUNCTION_POSSESSIVE) {
                // Only a possessive function adds a Suffix here. Unlike the noun builder, the
                // numeral keeps its status and definiteness alongside the suffix.
                setSuffix(analysis, pgn, "possessive");
            }
        }


        return analysis;

    }

    /**
     * Builds a reading for the WPrefix base with no suffix handling. polarity must be non-empty
     * because its first character is read without a length check, and a value starting with 'u' is
     * not stored. Definiteness, register and spelling are stored as given.
     */
    public static Analysis createWprefixAnalysis(String gender, String number, String description,
                                                 String transliteratedLexiocnItem, String lexiconItem, String lexiconPointer, String hebWord,
                                                 String register, String spelling, String dottedLexiconItem, String definiteness, String polarity) {

        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) setPrefix(analysis, description);

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        WPrefix wprefix = new WPrefix();


        EnumGender eGender = Str2Num.str2NumGender(gender, lexiconItem, hebWord);
        if (gender.length() > 0 && eGender != EnumGender.UNSPECIFIED) {
            wprefix.setGender(gender);
        }

        EnumNumber eNumber = Str2Num.str2NumNumber(number, lexiconItem, hebWord);
        if (number.length() > 0 && eNumber != EnumNumber.UNSPECIFIED) {
            wprefix.setNumber(number);
        }

        wprefix.setRegister(register);
        wprefix.setSpelling(spelling);

        wprefix.setDefiniteness(definiteness);

        if (polarity.charAt(0) != 'u') {
            wprefix.setPolarity(polarity);
        }

        base.setWPrefix(wprefix);
        analysis.setBase(base);

        return analysis;

    }

    /**
     * Builds a passive participle reading. It handles features the same way as
     * createParticipleAnalysis, but it has no suffix or expansion handling and fixes the mood to
     * "passive". Gender, number, status, root, binyan and person are copied without filtering.
     */
    public static Analysis createPassiveParticipleAnalysis(String description, EnumStatus constructStatus, EnumHattribute hAttribute,
                                                           String gender, String number, String status, String person, String transliteratedLexiocnItem, String lexiconItem,
                                                           String lexiconPointer, String root, String binyan, String definiteness, String hebWord,
                                                           String register, String spelling, String dottedLexiconItem, String participleType) {

        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) setPrefix(analysis, description);

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        Participle participle = new Participle();

        participle.setRegister(register);
        participle.setSpelling(spelling);

        participle.setGender(gender);
        participle.setNumber(number);

        participle.setStatus(status);
        participle.setRoot(root);
        participle.setBinyan(binyan);
        participle.setPerson(person);

        // if construction remove it

        if (constructStatus != EnumStatus.CONSTRUCT_TRUE) {
            participle.setDefiniteness(definiteness);
        }

        // This runs after the construct check, so a subcoordinating reading never keeps
        // definiteness, even when the status is not construct. The flag is stored as the string
        // "true".
        if (hAttribute == EnumHattribute.SUBCOORDINATING) {
            participle.setSubcoordinating("true");
            participle.setDefiniteness(null);  // No definiteness with subcoordinatings
        }


        participle.setType(participleType);
        participle.setMood("passive");

        base.setParticiple(participle);
        analysis.setBase(base);

        return analysis;
    }

    /**
     * Builds an active participle reading, applying the feature rules in a fixed order.
     * Definiteness is set unless the status is construct, then cleared for a subcoordinating
     * attribute; status and definiteness are cleared for a possessive suffix; finally, a non-empty
     * verbNum clears the grammatical features altogether. Each later step overrides the earlier
     * ones, so reordering them changes which features survive.
     */
    public static Analysis createParticipleAnalysis(String description, EnumSuffixFunction suffixFunction, EnumStatus constructStatus,
                                                    EnumHattribute hAttribute, String gender, String number, String status, String person, String transliteratedLexiocnItem,
                                                    String lexiconItem, String lexiconPointer, String root, String binyan, String definiteness, String hebWord,
                                                    String register, String spelling, String dottedLexiconItem, String pgn, String participleType, String verbNum) {


        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) {
            setPrefix(analysis, description);
        }

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        Participle participle = new Participle();


        participle.setRegister(register);
        participle.setSpelling(spelling);


        participle.setGender(gender);
        participle.setNumber(number);

        participle.setStatus(status);
        participle.setRoot(root);
        participle.setBinyan(binyan);
        participle.setPerson(person);

        // if construction remove it
        if (constructStatus != EnumStatus.CONSTRUCT_TRUE) {
            participle.setDefiniteness(definiteness);
        }

        if (hAttribute == EnumHattribute.SUBCOORDINATING) {
            participle.setSubcoordinating("true");
            participle.setDefiniteness(null);  // No definiteness with subcoordinatings
        }

        participle.setType(participleType);
        base.setParticiple(participle);
        analysis.setBase(base);
            //set suffix
        if (suffixFunction == EnumSuffixFunction.SUFFIX_FUNCTION_POSSESSIVE) {
            participle.setDefiniteness(null); // possessive suffix and definiteness are disjoined
            participle.setStatus(null); // possessive suffix and status are disjoined
            setSuffix(analysis, pgn, "possessive");
        }

        // an expansion replaces the participle features and marks it as a verb
        if (verbNum.length() > 0) {
            // Definiteness and the subcoordinating flag are not cleared here, and any Suffix added
            // above stays on the analysis. Example: a possessive reading with verbNum "x" ends
            // with expansion "x", type "verb", no status or definiteness, and the possessive
            // Suffix.
            participle.setExpansion(verbNum);
            participle.setRoot(null);
            participle.setBinyan(null);
            participle.setPerson(null);
            participle.setGender(null);
            participle.setNumber(null);
            participle.setStatus(null);
            participle.setType("verb");

        }

        return analysis;

    }

    /**
     * Builds a negation reading. Apart from the shared lexicon fields, only register, spelling and
     * definiteness are stored, all as given, and no suffix is handled.
     */
    public static Analysis createNegationAnalysis(String description, String transliteratedLexiocnItem, String lexiconItem,
                                                  String lexiconPointer, String hebWord, String register, String spelling, String dottedLexiconItem,
                                                  String definiteness) {

        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) setPrefix(analysis, description);

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        Negation negation = new Negation();

        negation.setRegister(register);
        negation.setSpelling(spelling);

        negation.setDefiniteness(definiteness);
        base.setNegation(negation);

        analysis.setBase(base);

        return analysis;
    }

    /**
     * Builds a verb reading. Gender, number and person are stored only for a non-empty tense that
     * Str2Num does not map to INFINITIVE, while root, binyan and tense are stored before the
     * expansion check in every case. A non-empty verbNum then clears these and leaves the
     * expansion, with register and spelling, as the verb's features.
     */
    public static Analysis createVerbAnalysis(String description, EnumSuffixFunction suffixFunction, String binyan, String gender, String number,
                                              String person, String root, String tense, String transliteratedLexiocnItem, String lexiconItem,
                                              String lexiconPointer, String hebWord, String register, String spelling, String dottedLexiconItem, String pgn, String verbNum) {


        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) {
            setPrefix(analysis, description);
        }

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        Verb verb = new Verb();


        verb.setRegister(register);
        verb.setSpelling(spelling);

        verb.setBinyan(binyan);

        EnumTense eTense = Str2Num.str2NumTense(tense, lexiconItem, hebWord);
        if (tense.length() > 0 && eTense != EnumTense.INFINITIVE) {   // no gender, number or person for infinitive
            verb.setGender(gender);
            verb.setNumber(number);
            verb.setPerson(person);
        }

        verb.setRoot(root);
        verb.setTense(tense);

        // an expansion replaces the verb features
        if (verbNum.length() > 0) {
            verb.setExpansion(verbNum);
            verb.setRoot(null);
            verb.setBinyan(null);
            verb.setPerson(null);
            verb.setTense(null);
            verb.setGender(null);
            verb.setNumber(null);
        }

        base.setVerb(verb);
        //set suffix
        if (suffixFunction == EnumSuffixFunction.SUFFIX_FUNCTION_ACCUSATIVE_OR_NOMINATIVE) {
            // Only the accusative-or-nominative function adds a Suffix, and it is added even when
            // an expansion has cleared the verb features.
            setSuffix(analysis, pgn, "accusative or nominative");
        }

        analysis.setBase(base);

        return analysis;

    }

    /**
     * Builds a proper name reading with no suffix handling. Unlike most builders, register and
     * spelling are also filtered through Str2Num and stored only when non-empty and not
     * UNSPECIFIED, and the type goes through str2NumBaseNamedEntityType the same way.
     * createSimpleAnalysis calls this with null lexicon fields, a null dotted form, and
     * "unspecified" gender, number and definiteness.
     */
    public static Analysis createProperNameAnalysis(String description, String gender, String number, String type, String expansion,
                                                    String transliteratedLexiocnItem, String lexiconItem, String lexiconPointer, String definiteness, String hebWord,
                                                    String register, String spelling, String dottedLexiconItem) {


        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) {
            setPrefix(analysis, description);
        }

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        ProperName properName = new ProperName();


        EnumRegister eRegister = Str2Num.str2NumRegister(register, lexiconItem, hebWord);
        if (register.length() > 0 && eRegister != EnumRegister.UNSPECIFIED) {
            properName.setRegister(register);
        }

        EnumSpelling eSpelling = Str2Num.str2NumSpelling(spelling, lexiconItem, hebWord);
        if (spelling.length() > 0 && eSpelling != EnumSpelling.UNSPECIFIED) {
            properName.setSpelling(spelling);
        }

        EnumGender eGender = Str2Num.str2NumGender(gender, lexiconItem, hebWord);
        if (gender.length() > 0 && eGender != EnumGender.UNSPECIFIED) {
            properName.setGender(gender);
        }
        EnumNumber eNumber = Str2Num.str2NumNumber(number, lexiconItem, hebWord);
        if (number.length() > 0 && eNumber != EnumNumber.UNSPECIFIED) {
            properName.setNumber(number);
        }

        if (expansion.length() > 0) {
            properName.setExpansion(expansion);
        }

        EnumProperNameType eType = Str2Num.str2NumBaseNamedEntityType(type, lexiconItem, hebWord);
        if (type.length() > 0 && eType != EnumProperNameType.UNSPECIFIED) {
            properName.setType(type);
        }

        // Definiteness is skipped only for the exact string "unspecified"; any other value,
        // including an empty string or null, is passed to the setter.
        if (!"unspecified".equals(definiteness)) {
            properName.setDefiniteness(definiteness);
        }
        base.setProperName(properName);

        analysis.setBase(base);

        return analysis;

    }

    /**
     * Builds a noun reading on a GenderNumberStatusDefiniteness object. Gender, number and the
     * construct string are stored unfiltered, and the enum status argument alone decides whether
     * definiteness is kept. foreign marks the noun only when it equals 1; any other int leaves the
     * flag untouched.
     */
    public static Analysis createNounAnalysis(String description, EnumSuffixFunction suffixFunction, EnumStatus status, int foreign,
                                              String expansion, String gender, String number, String construct, String transliteratedLexiocnItem,
                                              String lexiconItem, String lexiconPointer, String definiteness, String hebWord,
                                              String register, String spelling, String dottedLexiconItem, String pgn) {


        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) {
            setPrefix(analysis, description);
        }

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        GenderNumberStatusDefiniteness noun = new GenderNumberStatusDefiniteness();

        noun.setRegister(register);
        noun.setSpelling(spelling);

        noun.setGender(gender);
        noun.setNumber(number);
        noun.setStatus(construct);

        if (expansion.length() > 0) {
            noun.setExpansion(expansion);
        }

        // if construction remove it
        if (status != EnumStatus.CONSTRUCT_TRUE) {
            noun.setDefiniteness(definiteness);
        }

        if (foreign == 1) {
            noun.setForeign(true);
        }

        base.setNoun(noun);
        analysis.setBase(base);

        //set suffix
        if (suffixFunction == EnumSuffixFunction.SUFFIX_FUNCTION_POSSESSIVE) {
            noun.setStatus(null); // possessive suffix and status are disjoined
            noun.setDefiniteness(null); // possessive suffix and definiteness are disjoined
            setSuffix(analysis, pgn, "possessive");
        }

        return analysis;

    }

    /**
     * Builds a pronoun reading. person is the only feature checked for null as well as empty
     * before its first character is read, and a leading 'u' means it is left unset. Definiteness
     * comes from baseDefinitness only when hAttribute is not UNSPECIFIED.
     */
    public static Analysis createPronounAnalysis(String description, EnumSuffixFunction suffixFunction,
                                                 EnumHattribute hAttribute, String gender, String number, String person,
                                                 String type, String baseDefinitness, String transliteratedLexiocnItem,
                                                 String lexiconItem, String lexiconPointer, String hebWord,
                                                 String register, String spelling, String dottedLexiconItem, String pgn) {


        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) setPrefix(analysis, description);

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        Pronoun pronoun = new Pronoun();

        pronoun.setRegister(register);
        pronoun.setSpelling(spelling);


        EnumGender eGender = Str2Num.str2NumGender(gender, lexiconItem, hebWord);
        if (gender.length() > 0 && eGender != EnumGender.UNSPECIFIED) {
            pronoun.setGender(gender);
        }

        EnumNumber eNumber = Str2Num.str2NumNumber(number, lexiconItem, hebWord);
        if (number.length() > 0 && eNumber != EnumNumber.UNSPECIFIED) {
            pronoun.setNumber(number);
        }

        if (person != null && person.length() > 0 && person.charAt(0) != 'u') {
            pronoun.setPerson(person);
        }

        if (hAttribute != EnumHattribute.UNSPECIFIED) {
            pronoun.setDefiniteness(baseDefinitness);
        }

        pronoun.setType(type);

        //set suffix
        if (suffixFunction == EnumSuffixFunction.SUFFIX_FUNCTION_PRONOMIAL) {
            // the suffix carries the features instead of the base
            pronoun.setDefiniteness(null);
            pronoun.setPerson(null);
            pronoun.setGender(null);
            pronoun.setNumber(null);
            // The type stays on the pronoun; only definiteness, person, gender and number move to
            // the Suffix decoded from pgn.
            setSuffix(analysis, pgn, "pronomial");
        }

        base.setPronoun(pronoun);
        analysis.setBase(base);

        return analysis;

    }

    /**
     * Builds an adjective reading with the same object type as the noun builder, but with these
     * differences: the construct decision comes from the status string through
     * Str2Num.str2NumConstruct rather than from an enum argument; gender and number are filtered
     * through Str2Num; there is no suffix handling; and the function is fixed to "adjective".
     */
    public static Analysis createAdjectiveAnalysis(String description, int foreign, String expansion, String gender, String number, String status,
                                                   String transliteratedLexiocnItem, String lexiconItem, String lexiconPointer, String definiteness, String hebWord,
                                                   String register, String spelling, String dottedLexiconItem) {

        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) {
            setPrefix(analysis, description);
        }

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        GenderNumberStatusDefiniteness adjective = new GenderNumberStatusDefiniteness();


        adjective.setRegister(register);
        adjective.setSpelling(spelling);

        EnumGender eGender = Str2Num.str2NumGender(gender, lexiconItem, hebWord);
        if (gender.length() > 0 && eGender != EnumGender.UNSPECIFIED) {
            adjective.setGender(gender);
        }
        EnumNumber eNumber = Str2Num.str2NumNumber(number, lexiconItem, hebWord);
        if (number.length() > 0 && eNumber != EnumNumber.UNSPECIFIED) {
            adjective.setNumber(number);
        }
        if (expansion.length() > 0) {
            adjective.setExpansion(expansion);
        }
        // Status is stored as given even when Str2Num treats it as construct below; only
        // definiteness depends on that result.
        adjective.setStatus(status);
        if (foreign == 1) {
            adjective.setForeign(true);
        }
        EnumStatus eStatus = Str2Num.str2NumConstruct(status, lexiconItem, hebWord);
        if (eStatus != EnumStatus.CONSTRUCT_TRUE) {
            adjective.setDefiniteness(definiteness);
        }

        adjective.setFunction("adjective");

        base.setAdjective(adjective);
        analysis.setBase(base);

        return analysis;

    }

    /**
     * Builds a preposition reading. The GenderNumberPerson object receives only expansion,
     * register and spelling here, and the person, gender and number of a pronomial ending are
     * carried on the Suffix instead.
     */
    public static Analysis createPrepositionAnalysis(String description, String expansion, EnumSuffixFunction suffixFunction,
                                                     String transliteratedLexiocnItem, String lexiconItem, String lexiconPointer, String hebWord,
                                                     String register, String spelling, String dottedLexiconItem, String pgn) {


        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) {
            setPrefix(analysis, description);
        }

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        GenderNumberPerson preposition = new GenderNumberPerson();


        preposition.setRegister(register);
        preposition.setSpelling(spelling);

        if (expansion.length() > 0) {
            preposition.setExpansion(expansion);
        }

        //set suffix
        if (suffixFunction == EnumSuffixFunction.SUFFIX_FUNCTION_PRONOMIAL) {
            setSuffix(analysis, pgn, "pronomial");
        }

        base.setPreposition(preposition);
        analysis.setBase(base);

        return analysis;


    }

    /**
     * Builds an adverb reading in the same way as the preposition builder: expansion only when
     * non-empty, register and spelling as given, and a Suffix only for the pronomial function.
     */
    public static Analysis createAdverbAnalysis(String description, EnumSuffixFunction suffixFunction, String transliteratedLexiocnItem,
                                                String lexiconItem, String lexiconPointer, String hebWord, String register, String spelling,
                                                String dottedLexiconItem, String expansion, String pgn) {


        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) {
            setPrefix(analysis, description);
        }

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        GenderNumberPerson adverb = new GenderNumberPerson();

        if (expansion.length() > 0) {
            adverb.setExpansion(expansion);
        }
        adverb.setRegister(register);
        adverb.setSpelling(spelling);

        //set suffix
        if (suffixFunction == EnumSuffixFunction.SUFFIX_FUNCTION_PRONOMIAL) {
            setSuffix(analysis, pgn, "pronomial");

        }


        base.setAdverb(adverb);
        analysis.setBase(base);

        return analysis;

    }

    /**
     * Builds a conjunction reading. Type, register and spelling are stored as given, the expansion
     * only when non-empty, and suffix functions are not considered.
     */
    public static Analysis createConjunctionAnalysis(String description, String expansion, String type, String transliteratedLexiocnItem, String lexiconItem,
                                                     String lexiconPointer, String hebWord, String register, String spelling, String dottedLexiconItem) {

        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) setPrefix(analysis, description);

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        Conjunction conjunction = new Conjunction();

        if (expansion.length() > 0) {
            conjunction.setExpansion(expansion);
        }
        conjunction.setRegister(register);
        conjunction.setSpelling(spelling);

        conjunction.setType(type);

        base.setConjunction(conjunction);
        analysis.setBase(base);

        return analysis;

    }

    /**
     * Builds an interrogative reading. In this signature the pgn and suffix function arguments
     * come after the lexicon arguments, unlike most builders here. Only a pronomial function adds
     * a Suffix.
     */
    public static Analysis createInterrogativeAnalysis(String description, String transliteratedLexiocnItem, String lexiconItem,
                                                       String lexiconPointer, String hebWord, String register, String spelling, String dottedLexiconItem,
                                                       String pgn, EnumSuffixFunction suffixFunction, String interrogativeType) {

        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) {
            setPrefix(analysis, description);
        }

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        Interrogative interrogative = new Interrogative();

        interrogative.setRegister(register);
        interrogative.setSpelling(spelling);

        interrogative.setType(interrogativeType);

        base.setInterrogative(interrogative);

        //set suffix
        if (suffixFunction == EnumSuffixFunction.SUFFIX_FUNCTION_PRONOMIAL) {
            setSuffix(analysis, pgn, "pronomial");
        }

            analysis.setBase(base);

            return analysis;

    }

    /**
     * Builds an interjection reading that holds only register and spelling besides the lexicon
     * fields; a pronomial function adds a Suffix.
     */
    public static Analysis createInterjectionAnalysis(String description, EnumSuffixFunction suffixFunction, String transliteratedLexiocnItem,
                                                      String lexiconItem, String lexiconPointer, String hebWord, String register, String spelling,
                                                      String dottedLexiconItem, String pgn) {

        Analysis analysis = new Analysis();
        Base base = new Base();


        if (description.length() > 0) {
            setPrefix(analysis, description);
        }

        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);

        Interjection interjection = new Interjection();

        //set suffix
        if (suffixFunction == EnumSuffixFunction.SUFFIX_FUNCTION_PRONOMIAL) {
            setSuffix(analysis, pgn, "pronomial");

        }

        base.setInterjection(interjection);

        interjection.setRegister(register);
        interjection.setSpelling(spelling);

        analysis.setBase(base);

        return analysis;

    }

    /**
     * Builds a quantifier reading driven by the first character of status, which must therefore be
     * non-empty: 'u' leaves status unset and 'c' suppresses definiteness. Example: status
     * "unspecified" leaves status unset but still stores the definiteness, while a status starting
     * with 'c' stores status and no definiteness.
     */
    public static Analysis createQuantifierAnalysis(String description, EnumSuffixFunction suffixFunction, String transliteratedLexiocnItem,
                                                    String lexiconItem, String lexiconPointer, String hebWord, String register, String spelling,
                                                    String dottedLexiconItem, String pgn, String status, String type, String hAttribute) {

        Analysis analysis = new Analysis();
        Base base = new Base();
        Quantifier quantifier = new Quantifier();

        if (description.length() > 0) setPrefix(analysis, description);
        //set base
        setBase(base, transliteratedLexiocnItem, lexiconItem, lexiconPointer, dottedLexiconItem);


        char statChar = status.charAt(0);
        if (statChar != 'u') {
            quantifier.setStatus(status);
        }

        quantifier.setRegister(register);
        quantifier.setSpelling(spelling);

        quantifier.setType(type);


        // no definiteness for construct status
        if (statChar != 'c') {
            // hAttribute here is a plain string copied into definiteness, not the EnumHattribute
            // taken by other builders.
            quantifier.setDefiniteness(hAttribute);
        }

        //set suffix
        if (suffixFunction == EnumSuffixFunction.SUFFIX_FUNCTION_PRONOMIAL) {
            setSuffix(analysis, pgn, "pronomial");
            // Status is cleared after the suffix is set, and the definiteness chosen above is
            // kept.
            quantifier.setStatus(null);
        }

        base.setQuantifier(quantifier);
        analysis.setBase(base);

        return analysis;

    }

    /**
     * Creates the number expression analyses for a token and adds them to it. The combined
     * time/game-score type yields two analyses, one of type "time" and one of type "gameScore".
     *
     * @param token {@code HebrewToken} object to which the analyses are added
     * @param type the type
     */
    public static void createNumberExpressionAnalyses(HebrewToken token,
                                              String type) {

        Analysis analysis = new Analysis();
        Base base = new Base();
        NumberExpression numberExpression = new NumberExpression();


        // Only the combined TIMEGAMESCORE value is split. Any other value is stored as the
        // original type string in one analysis.
        EnumNumberExpression eType = Str2Num.str2NumNumberExpression(type);
        if (eType != EnumNumberExpression.TIMEGAMESCORE) {
            numberExpression.setType(type);
            base.setNumberExpression(numberExpression);
            analysis.setBase(base);
            token.addAnalysis(analysis);
        } else {
            type = "time";
            numberExpression.setType(type);
            base.setNumberExpression(numberExpression);
            analysis.setBase(base);
            token.addAnalysis(analysis);

            type = "gameScore";
            // New Analysis, Base and NumberExpression objects are built so that the second reading
            // shares no object with the first one already added to the token.
            analysis = new Analysis();
            base = new Base();
            numberExpression = new NumberExpression();

            numberExpression.setType(type);
            base.setNumberExpression(numberExpression);
            analysis.setBase(base);
            token.addAnalysis(analysis);

        }

    }

    /**
     * Punctuation, foreign and URL readings carry no prefix, suffix or lexicon fields; the Base
     * holds only the marker object or flag.
     */
    public static Analysis createPunctuationAnalysis() {


        Analysis analysis = new Analysis();
        Base base = new Base();

        Punctuation punc = new Punctuation();

        base.setPunctuation(punc);
        analysis.setBase(base);

        return analysis;

    }

    /**
     * Marks the base as foreign and sets nothing else.
     */
    public static Analysis createForeignAnalysis() {


        Analysis analysis = new Analysis();
        Base base = new Base();


        base.setForeign(true);
        analysis.setBase(base);

        return analysis;

    }

    /**
     * Marks the base as a URL and sets nothing else.
     */
    public static Analysis createUrlAnalysis() {


        Analysis analysis = new Analysis();
        Base base = new Base();


        base.setUrl(true);
        analysis.setBase(base);

        return analysis;

    }

    /**
     * Adds the readings for one output pattern to the token. Patterns with a single reading are
     * built and added here, while the number expression patterns delegate to
     * createNumberExpressionAnalyses, which adds one reading itself, or two for TIMEGAMESCORE. An
     * enum value without a case throws RosetteRuntimeException.
     */
    public static void createSimpleAnalysis(HebrewToken token, EnumOutputPattern outputPattern, String baseHebWord, int value) {

        Analysis analysis;

        switch (outputPattern) {
            case PUNCTUATION:
                analysis = createPunctuationAnalysis();
                token.addAnalysis(analysis);
                break;

            case HEBREWLETTER:
                // The pattern becomes a proper name of type "symbol" with null lexicon fields,
                // register "formal" and spelling "standard". The "unspecified" definiteness is
                // dropped by the builder's equality check.
                analysis = createProperNameAnalysis("", "unspecified", "unspecified", "symbol", "", null,
                        null, null, "unspecified", baseHebWord, "formal", "standard", null);
                token.addAnalysis(analysis);
                break;

            case HEBREWDOTLETTER:
                // Same as the previous case, except that the type is "person".
                analysis = createProperNameAnalysis("", "unspecified", "unspecified", "person", "", null,
                        null, null, "unspecified", baseHebWord, "formal", "standard", null);
                token.addAnalysis(analysis);
                break;

            case LITERAL_NUMBERS:
                // The token's word is passed as the numeral value and "literal number" as the
                // type. The empty description skips prefixes, and the null suffix function,
                // attribute and status are used only in equality checks, so they raise no
                // exception.
                analysis = createNumeralAnalysis("", null, null, null, "", "", ""
                        , baseHebWord, "", "", "", "", "literal number", "", "", "", "", "");
                token.addAnalysis(analysis);
                break;

            case FOREIGN:
                analysis = createForeignAnalysis();
                token.addAnalysis(analysis);
                break;

            case URL:
                analysis = createUrlAnalysis();
                token.addAnalysis(analysis);
                break;

            case TIME:
                // Each number expression case passes its type as a fixed string, which
                // createNumberExpressionAnalyses maps back through Str2Num.
                createNumberExpressionAnalyses(token,
                        "time");
                break;
            case DATE:
                createNumberExpressionAnalyses(token,
                        "date");
                break;
            case GAMESCORE:
                createNumberExpressionAnalyses(token,
                        "gameScore");
                break;
            case TIMEGAMESCORE:
                createNumberExpressionAnalyses(token,
                        "timeGameScore");
                break;
            case NUMBERING:
                createNumberExpressionAnalyses(token,
                        "numbering");
                break;
            case UNSPECIFIED:
                createNumberExpressionAnalyses(token,
                        "unspecified");
                break;
            default:
                throw new RosetteRuntimeException("Undefined output pattern");

        }

    }

    /**
     * Builds an Unknown reading. The word itself becomes the lexicon item, the lexicon pointer is
     * the string "0", and setBase stores the empty dotted form as null.
     */
    public static Analysis createUnknownAnalysis(String hebWord, String transliterated) {
        Analysis analysis = new Analysis();
        Base base = new Base();

        Unknown unknown = new Unknown();

        setBase(base, transliterated, hebWord, "0", "");

        base.setUnknown(unknown);

        analysis.setBase(base);

        return analysis;
    }

}
