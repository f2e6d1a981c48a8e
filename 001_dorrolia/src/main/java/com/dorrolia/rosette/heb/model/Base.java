/*
 * Holds the lexical base of one analysis: four lexicon strings, three boolean flags and a set of
 * typed feature records. No field is initialised, so each object getter returns null and each
 * boolean returns false until it is set. Most setters are package-private, so only classes in this
 * package can fill a Base. setForeign, setPunctuation and setUrl are public and can be called from
 * any package. Callers must therefore null-check every typed getter rather than assume any record
 * is present.
 */
package com.dorrolia.rosette.heb.model;

public class Base {
    private NumberExpression numberExpression;

    /**
     * Shares the GenderNumberPerson type with preposition, so the same gender, number and person
     * defaults apply to both.
     */
    private GenderNumberPerson adverb;

    private String lexiconItem;

    private WPrefix wPrefix;

    /**
     * Primitive flag that is false on a new Base; unlike the typed fields, it can never be null.
     */
    private boolean foreign;

    private Participle participle;

    private boolean zevel;

    private ProperName properName;

    private Impersonal impersonal;

    private Conjunction conjunction;

    /**
     * Shares the GenderNumberStatusDefiniteness type with noun; a fresh instance reports function
     * "adjective" unless its setter changes it, whichever field holds it.
     */
    private GenderNumberStatusDefiniteness adjective;

    private Punctuation punctuation;

    private Copula copula;

    /**
     * Kept apart from lexiconItem and dottedLexiconItem; no setter derives one of these strings
     * from another, so each must be set on its own.
     */
    private String transliteratedLexiconItem;

    private Interjection interjection;

    private Unknown unknown;

    private boolean url;

    private Modal modal;

    private Numeral numeral;

    private String dottedLexiconItem;

    private GenderNumberPerson preposition;

    private Quantifier quantifier;

    private Pronoun pronoun;

    private Verb verb;

    private String lexiconPointer;

    /**
     * Same type as adjective, so a noun built with the no-argument constructor also starts with
     * function "adjective", masculine and singular until the package sets otherwise.
     */
    private GenderNumberStatusDefiniteness noun;

    private Negation negation;

    private Existential existential;

    private Interrogative interrogative;

    private Title title;

    private MultiWordExpression multiWordExpression;

    public NumberExpression getNumberExpression() {
        return numberExpression;
    }

    void setNumberExpression(NumberExpression value) {
        this.numberExpression = value;
    }

    public GenderNumberPerson getAdverb() {
        return adverb;
    }

    void setAdverb(GenderNumberPerson value) {
        this.adverb = value;
    }

    public String getLexiconItem() {
        return lexiconItem;
    }

    void setLexiconItem(String value) {
        this.lexiconItem = value;
    }

    public WPrefix getWPrefix() {
        return wPrefix;
    }

    void setWPrefix(WPrefix value) {
        this.wPrefix = value;
    }

    public boolean isForeign() {
        return foreign;
    }

    /**
     * Public, unlike most setters here, so code outside the package can mark a base as foreign.
     */
    public void setForeign(boolean value) {
        this.foreign = value;
    }

    public Participle getParticiple() {
        return participle;
    }

    void setParticiple(Participle value) {
        this.participle = value;
    }

    public boolean isZevel() {
        return zevel;
    }

    void setZevel(boolean value) {
        this.zevel = value;
    }

    public ProperName getProperName() {
        return properName;
    }

    void setProperName(ProperName value) {
        this.properName = value;
    }

    public Impersonal getImpersonal() {
        return impersonal;
    }

    void setImpersonal(Impersonal value) {
        this.impersonal = value;
    }

    public Conjunction getConjunction() {
        return conjunction;
    }

    void setConjunction(Conjunction value) {
        this.conjunction = value;
    }

    public GenderNumberStatusDefiniteness getAdjective() {
        return adjective;
    }

    void setAdjective(GenderNumberStatusDefiniteness value) {
        this.adjective = value;
    }

    public Punctuation getPunctuation() {
        return punctuation;
    }

    /**
     * Public setter: outside code may attach a Punctuation record, while the other typed records
     * can only be attached from this package.
     */
    public void setPunctuation(Punctuation value) {
        this.punctuation = value;
    }

    public Copula getCopula() {
        return copula;
    }

    void setCopula(Copula value) {
        this.copula = value;
    }

    public String getTransliteratedLexiconItem() {
        return transliteratedLexiconItem;
    }

    void setTransliteratedLexiconItem(String value) {
        this.transliteratedLexiconItem = value;
    }

    public Interjection getInterjection() {
        return interjection;
    }

    void setInterjection(Interjection value) {
        this.interjection = value;
    }

    public Unknown getUnknown() {
        return unknown;
    }

    void setUnknown(Unknown value) {
        this.unknown = value;
    }

    public boolean isUrl() {
        return url;
    }

    /**
     * Public like setForeign and setPunctuation, so callers outside the package may flag a base as
     * a URL.
     */
    public void setUrl(boolean value) {
        this.url = value;
    }

    public Modal getModal() {
        return modal;
    }

    void setModal(Modal value) {
        this.modal = value;
    }

    public Numeral getNumeral() {
        return numeral;
    }

    void setNumeral(Numeral value) {
        this.numeral = value;
    }

    public String getDottedLexiconItem() {
        return dottedLexiconItem;
    }

    void setDottedLexiconItem(String value) {
        this.dottedLexiconItem = value;
    }

    public GenderNumberPerson getPreposition() {
        return preposition;
    }

    void setPreposition(GenderNumberPerson value) {
        this.preposition = value;
    }

    public Quantifier getQuantifier() {
        return quantifier;
    }

    void setQuantifier(Quantifier value) {
        this.quantifier = value;
    }

    public Pronoun getPronoun() {
        return pronoun;
    }

    void setPronoun(Pronoun value) {
        this.pronoun = value;
    }

    public Verb getVerb() {
        return verb;
    }

    void setVerb(Verb value) {
        this.verb = value;
    }

    /**
     * Returns null on a new Base; nothing here checks or resolves the pointer string.
     */
    public String getLexiconPointer() {
        return lexiconPointer;
    }

    void setLexiconPointer(String value) {
        this.lexiconPointer = value;
    }

    public GenderNumberStatusDefiniteness getNoun() {
        return noun;
    }

    void setNoun(GenderNumberStatusDefiniteness value) {
        this.noun = value;
    }

    public Negation getNegation() {
        return negation;
    }

    void setNegation(Negation value) {
        this.negation = value;
    }

    public Existential getExistential() {
        return existential;
    }

    void setExistential(Existential value) {
        this.existential = value;
    }

    public Interrogative getInterrogative() {
        return interrogative;
    }

    void setInterrogative(Interrogative value) {
        this.interrogative = value;
    }

    public Title getTitle() {
        return title;
    }

    void setTitle(Title value) {
        this.title = value;
    }

    /**
     * Null unless set from within this package; as with every typed getter, callers must handle
     * its absence.
     */
    public MultiWordExpression getMultiWordExpression() {
        return multiWordExpression;
    }

    void setMultiWordExpression(MultiWordExpression value) {
        this.multiWordExpression = value;
    }

}
