package com.dorrolia.rosette.internal.arabic;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersianTransforms {

    /**
     * Pairs a regex with its replacement; varyTokens applies each pair to every variant in the
     * set.
     */
    private static class Transform {
        final Pattern pattern;
        final String subst;

        Transform(Pattern p, String s) {
            pattern = p;
            subst = s;
        }
    }

    /**
     * Order matters: each transform also sees the variants added by earlier ones. Both word-final
     * teh marbuta rules also run on the unchanged token, so each one adds its own variant.
     */
    private final Transform[] transforms = {
        // yeh with hamza above -> farsi yeh
        new Transform(Pattern.compile(String.format("%s", '\u0626')), "\u06CC"),
        // waw with hamza above -> waw
        new Transform(Pattern.compile(String.format("%s", '\u0624')), "\u0648"),
        // ZWNJ and ZWJ
        new Transform(Pattern.compile(String.format("[%s%s]", '\u200C', '\u200D')), ""),
        // word final ة -> ه
        new Transform(Pattern.compile(String.format("%s$", '\u0629')), "\u0647"),
        // word final ة -> ت
        new Transform(Pattern.compile(String.format("%s$", '\u0629')), "\u062A"),
    };

    /**
     * Two passes: this one strips marks and composes letter-plus-combining-hamza pairs, then
     * normalizePersianSpecific folds letter variants. An empty token yields "".
     */
    public String normalize(String token, boolean normStem) {

        char buf[] = token.toCharArray();
        int i = 0;
        int n = i+buf.length;
        int first = i;
        // For an empty token last is -1, but the loop never runs, so it is never read.
        int last = i + buf.length - 1;
        StringBuilder out = new StringBuilder();
        while (i < n) {
            switch (buf[i]) {
            case '\u200E': // left-to-right mark, carries directional info we don't want
            case '\u200F': // ref above.
            case '\u200D': // zero width joiner
            case '\u064E': // (fathah)
            case '\u064F': // (dammah)
            case '\u0650':
            case '\u0651':
            case '\u064C':
            case '\u064D':
            case '\u0652':
            case '\u00AD': // (soft hyphen)
            case '\u0640':
            case ' ':
            case '\u00A0': // b.c. it's just a glyph variant of a space.
            case '\uFEFF': // ref above
                i++;
                // mostly this dumps a bunch of diacritics which are variably applied,
                // and optional anyway.
                break;
            case '\u060F':
                out.append('\u0639');
                i++;
                break;
            case '\u0648': // (wau)
                // A following U+0654 is consumed with the waw, so the pair becomes one char and i
                // advances by two.
                if (i+1 < n && buf[i+1] == '\u0654') { // with hamza
                    out.append('\u0624'); // W WITH HAMZA ABOVE
                    ++i; // eat and swallow
                    i++;
                } else {
                    out.append(buf[i++]); // WAW
                }
                break;
            case '\u200C':
                // A ZWNJ at the first or last position of the token is dropped. Otherwise it is
                // kept as is; a mark after it is handled on its own.
                if (i == first || i == last) {
                    i++;
                    continue;
                }
                out.append(buf[i++]);
                break;
            case '\u0627': // (elif)
                // The composed alefs last only until the next pass, which folds U+0623 and U+0625
                // to U+0627. So alef plus U+0654 ends as plain alef, while U+0622 is kept.
                if (i+1 < n && buf[i+1] == '\u0654') { // with hamza
                    out.append('\u0623'); // A WITH HAMZA ABOVE
                    ++i; // eat and swallow
                    i++;
                } else if (i+1 < n && buf[i+1] == '\u0655') { // with hamza below
                    out.append('\u0625'); // A WITH HAMZA BELOW
                    ++i; // eat and swallow
                    i++;
                } else if (i + 1 < n && buf[i+1] == '\u0653') { // with madda
                    out.append('\u0622'); // A WITH MADDA
                    ++i; // eat and swallow
                    i++;
                } else {
                    out.append(buf[i++]); // ALEF
                }
                break;
            case '\u06CC':
            case '\u064A': // YEH (ARABIC LETTER YEH)
                if (i+1 < n && buf[i+1] == '\u0654') { // with hamza above.
                    out.append('\u0626'); //  (ARABIC LETTER YEH WITH HAMZA ABOVE)
                    ++i; // eat and swallow
                    i++;
                } else {
                    out.append(buf[i++]);
                }
                break;
            case '\u0649':
                if (i+1 < n && buf[i+1] == '\u0654') { // with hamza above
                    out.append('\u0626'); // YEH WITH HAMZA
                    ++i; // eat
                    // Alef maksura becomes yeh unless it ends the token or precedes U+0621. Either
                    // way the next pass turns it into U+06CC.
                    i++;
                } else if (i+1 < n && buf[i+1] != '\u0621') {
                    // arabic specific, just map to Y.
                    out.append('\u064A');
                    i++;
                } else {
                  out.append(buf[i++]);
                }
                break;

            case '\u06AA': // SWASH KAF -> KEHEH
                out.append('\u06A9');
                i++;
               break;
            case '\u0672': // ALEF WITH WAVY HAMZA ABOVE
            case '\u0675': // HIGH HAMZA ALEF
                out.append('\u0623'); // ALEF WITH HAMZA ABOVE
                i++;
                break;
            case '\u0676': // HIGH HAMZA WAW
            case '\u0677': // U WITH HAMZA ABOVE
                out.append('\u0624');
                i++;
                break;
            case '\u0673': // ALEF WITH WAVY HAMZA BELOW
                out.append('\u0625'); // ALEF WITH HAMZA below
                i++;
                break;

            case '\u06D5': // AE, mapped to HEH
                out.append('\u0647');
                i++;
                break;
            default:
                out.append(buf[i++]);
                break;
            }
        }

        // The second pass sees composed output: U+064A followed by U+0654 becomes U+0626 here and
        // passes through unchanged there.
        return normalizePersianSpecific(out.toString(), normStem);
    }

    private String normalizePersianSpecific(String token, boolean normStem) {

        char[] buf = token.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : buf) {
            switch (c) {
            case '\u064B':
                // remove Fathatan
                break;
            case '\u064A': // YEH (ARABIC LETTER YEH)
            case '\u0649':
                // maintain all variants with one character
                sb.append('\u06CC');
                break;
            case '\u0623':
                // maintain all variants with one character
            case '\u0625':
            case '\u0671':
                sb.append(('\u0627'));
                break;
            case '\u06BE':
            case '\u06C1':
                sb.append(('\u0647'));
                break;
            case '\u06C2':
                sb.append(('\u06C0'));
                break;
            case '\u0643':
                // Arabic kaf -> keheh
                sb.append(('\u06A9'));
                break;
            case '\u200C':
                // zwnj, kept unless normalizing a stem.
                if (!normStem) {
                    sb.append(c);
                }
                break;
            // Handled like ZWNJ above: dropped only when normStem is set.
            case '\u0670':
                if (!normStem) {
                    sb.append(c);
                }
                break;
            default: // use the character as-is.
                sb.append(c);
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Applies every transform, in declared order, to the same growing set, each one bounded by
     * limit.
     */
    void varyTokens(Set<String> variants, int limit) {
        for (Transform t : transforms) {
            varyTokens(variants, limit, t.pattern, t.subst);
        }
    }

    // MODIFIES: variants
    void varyTokens(Set<String> variants, int limit, Pattern pattern, String subst) {
        // New strings are collected separately because variants cannot be modified while it is
        // being iterated.
        Set<String> newVariants = new TreeSet<>();
        for (String variant : variants) {
            // This is checked before each add, so variants never grows past limit and gains
            // nothing if it already holds limit or more. An unmatched variant yields itself and
            // is not added, so it does not count. For example, limit 4 with two variants adds at
            // most two.
            if (variants.size() + newVariants.size() >= limit) {
                break;
            }
            Matcher matcher = pattern.matcher(variant);
            String replacement = matcher.replaceAll(subst);
            if (!variants.contains(replacement)) {
                newVariants.add(replacement);
            }
        }
        variants.addAll(newVariants);
    }
}
