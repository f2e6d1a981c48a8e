package com.dorrolia.rni.index.internal;

import com.dorrolia.com.ibm.icu.lang.UScript;
import com.dorrolia.com.ibm.icu.text.Normalizer2;
import com.dorrolia.com.ibm.icu.text.Transliterator;
import com.dorrolia.rni.index.ImpossibleNameContentException;
import com.dorrolia.rni.match.Name;
import com.dorrolia.rni.match.Span;
import com.dorrolia.rni.match.Transliteration;
import com.dorrolia.rnt.RNTException;
import com.dorrolia.util.ISO15924;
import com.dorrolia.util.LanguageCode;
import com.dorrolia.util.TransliterationScheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Prepares names for indexing and matching. A name's text is normalized (NFKC, one space between
 * words); it is then transliterated to Latin with ICU's Any-Latin and, when the name's language
 * (or hint language) has one, ICU's BGN/PCGN romanization, both folded to ASCII. Each distinct
 * result is a Latin alternative; its completed form (the match form) is lower case, apostrophes
 * dropped, other punctuation a token break, with the spans of its tokens. A text that keeps
 * letters of a non-Latin script after transliteration gets no Latin data.
 */
public final class StandardNameIndexHelperSingleton {

    private static StandardNameIndexHelperSingleton instance;

    private final Normalizer2 nfkc = Normalizer2.getNFKCInstance();
    private final Transliterator anyLatin;
    private final Map<LanguageCode, Transliterator> bgn = new EnumMap<>(LanguageCode.class);

    private StandardNameIndexHelperSingleton() {
        anyLatin = Transliterator.getInstance("Any-Latin; Latin-ASCII");
        Set<String> ids = new HashSet<>();
        for (Enumeration<String> e = Transliterator.getAvailableIDs(); e.hasMoreElements(); ) {
            ids.add(e.nextElement());
        }
        for (LanguageCode language : LanguageCode.values()) {
            String code = language.ISO639_1();
            String id = code + "-" + code + "_Latn/BGN";
            if (!code.isEmpty() && ids.contains(id)) {
                bgn.put(language, Transliterator.getInstance(id + "; Latin-ASCII"));
            }
        }
    }

    /**
     * The one instance, made on first use.
     *
     * @throws RNTException when ICU's transliterators cannot be loaded
     */
    public static synchronized StandardNameIndexHelperSingleton getInstance() throws RNTException {
        if (instance == null) {
            try {
                instance = new StandardNameIndexHelperSingleton();
            } catch (RuntimeException e) {
                throw new RNTException("Cannot load the ICU transliterators", e);
            }
        }
        return instance;
    }

    /**
     * Fills the derived data of a name in place (normalized, Latin and completed alternatives,
     * token spans, transliterations), replacing any it had.
     *
     * @param forQuery whether the name is a query name rather than one to index
     * @throws ImpossibleNameContentException when the name has no letter and no digit
     */
    public void prepareForEncoding(Name name, boolean forQuery) throws ImpossibleNameContentException {
        LanguageCode language = name.getLanguage() != LanguageCode.UNKNOWN ? name.getLanguage() : name.getHintLanguage();
        String[] fields = name.getFieldedData();
        if (fields == null) {
            String normalized = normalize(name.getData());
            checkContent(normalized, name, forQuery);
            List<Transliteration> latin = toLatin(normalized, language);
            name.setNormalizedData(normalized);
            if (latin.isEmpty()) {
                name.writeLatnDataAlternatives(null);
                name.writeCompletedDataAlternatives(null);
                name.setTokenSpanAlternatives(null);
                name.setTransliterations(null);
                return;
            }
            String[] latn = new String[latin.size()];
            String[] completed = new String[latin.size()];
            Span[][] spans = new Span[latin.size()][];
            List<Transliteration> changed = new ArrayList<>();
            for (int i = 0; i < latn.length; i++) {
                latn[i] = latin.get(i).getTransliteration();
                List<Span> tokens = new ArrayList<>();
                completed[i] = complete(latn[i], tokens);
                spans[i] = tokens.toArray(new Span[0]);
                if (!latn[i].equals(normalized)) {
                    changed.add(latin.get(i));
                }
            }
            name.writeLatnDataAlternatives(latn);
            name.writeCompletedDataAlternatives(completed);
            name.setTokenSpanAlternatives(spans);
            name.setTransliterations(changed.isEmpty() ? null : changed.toArray(new Transliteration[0]));
        } else {
            // A fielded name has one alternative: each field's Any-Latin form.
            String[] normalized = new String[fields.length];
            String[] latn = new String[fields.length];
            String[] completed = new String[fields.length];
            boolean allLatin = true;
            for (int i = 0; i < fields.length; i++) {
                normalized[i] = normalize(fields[i]);
                List<Transliteration> latin = toLatin(normalized[i], language);
                if (latin.isEmpty()) {
                    allLatin = false;
                } else {
                    latn[i] = latin.get(0).getTransliteration();
                    completed[i] = complete(latn[i], new ArrayList<Span>());
                }
            }
            checkContent(String.join(" ", normalized), name, forQuery);
            name.setFieldedNormalizedData(normalized);
            name.setFieldedLatnData(allLatin ? latn : null);
            name.setFieldedCompletedData(allLatin ? completed : null);
            name.setTransliterations(null);
        }
    }

    private String normalize(String text) {
        String nfkc = this.nfkc.normalize(text);
        StringBuilder sb = new StringBuilder(nfkc.length());
        for (int i = 0; i < nfkc.length(); ) {
            int cp = nfkc.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isWhitespace(cp) || Character.isSpaceChar(cp) || Character.isISOControl(cp)) {
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                    sb.append(' ');
                }
            } else {
                sb.appendCodePoint(cp);
            }
        }
        return sb.toString().trim();
    }

    private static void checkContent(String normalized, Name name, boolean forQuery)
            throws ImpossibleNameContentException {
        for (int i = 0; i < normalized.length(); ) {
            int cp = normalized.codePointAt(i);
            if (Character.isLetterOrDigit(cp)) {
                return;
            }
            i += Character.charCount(cp);
        }
        throw new ImpossibleNameContentException("The " + (forQuery ? "query" : "index")
                + " name has no letter or digit: " + name);
    }

    /**
     * The distinct Latin forms of a text, Any-Latin first; empty when Any-Latin leaves letters of
     * another script.
     */
    private List<Transliteration> toLatin(String text, LanguageCode language) {
        String latin = transliterate(anyLatin, text);
        if (!isLatin(latin)) {
            return Collections.emptyList();
        }
        List<Transliteration> rv = new ArrayList<>();
        rv.add(new Transliteration(TransliterationScheme.ICU_LATIN, ISO15924.Latn, latin));
        Transliterator byLanguage = bgn.get(language);
        if (byLanguage != null) {
            String other = transliterate(byLanguage, text);
            if (isLatin(other) && !other.equals(latin)) {
                rv.add(new Transliteration(TransliterationScheme.BGN_PCGN, ISO15924.Latn, other));
            }
        }
        return rv;
    }

    private static String transliterate(Transliterator transliterator, String text) {
        synchronized (transliterator) {
            return transliterator.transliterate(text);
        }
    }

    private static boolean isLatin(String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int script = UScript.getScript(cp);
            if (Character.isLetter(cp) && script != UScript.LATIN && script != UScript.COMMON
                    && script != UScript.INHERITED) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }

    /**
     * The match form of a Latin text: lower case letters and digits, apostrophes and modifier
     * letters dropped, anything else a single space; the spans of its tokens are added to spans.
     */
    static String complete(String latin, List<Span> spans) {
        String lower = latin.toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder(lower.length());
        int start = -1;
        for (int i = 0; i < lower.length(); ) {
            int cp = lower.codePointAt(i);
            i += Character.charCount(cp);
            int type = Character.getType(cp);
            if (cp == '\'' || cp == '\u2019' || type == Character.MODIFIER_LETTER
                    || type == Character.NON_SPACING_MARK) {
                continue;
            }
            if (Character.isLetterOrDigit(cp)) {
                if (start < 0) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    start = sb.length();
                }
                sb.appendCodePoint(cp);
            } else if (start >= 0) {
                spans.add(new Span(start, sb.length()));
                start = -1;
            }
        }
        if (start >= 0) {
            spans.add(new Span(start, sb.length()));
        }
        return sb.toString();
    }
}
