package com.dorrolia.rosette.internal.arabic;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class to do urdu-specific transforms to token.
 */
public class UrduTransforms {

    /**
     * One spelling rewrite: every match of pattern in a token is replaced by subst.
     */
    private static class Transform {
        final Pattern pattern;
        final String subst;

        Transform(Pattern pattern, String subst) {
            this.pattern = pattern;
            this.subst = subst;
        }
    }

    /**
     * Applied in this order by varyTokens, so each later rewrite also sees the variants made by
     * the earlier ones. Only the last pattern is anchored, and it rewrites just a token-final
     * letter.
     */
    private final Transform[] transforms = new Transform[] {
        new Transform(Pattern.compile(String.format("%s", '\u0626')), "\u06cc"),
        new Transform(Pattern.compile(String.format("%s", '\u0624')), "\u0648"),
        new Transform(Pattern.compile(String.format("%s", '\u06be')), "\u06c1"),
        new Transform(Pattern.compile(String.format("[%s%s]$", '\u0629', '\u06c3')), "\u06c1")
    };

    /**
     * Normalizes given token. Normalization is done as follows:
     * <ul>
     * <li>Remove spaces, tatweel, diacritics, joiners and direction marks</li>
     * <li>Fold ALIF, WAW and YEH followed by a combining hamza or madda into the precomposed letter</li>
     * <li>Replace ALEF MAKSURA not followed by HAMZA with YEH</li>
     * <li>Map hamza variants of ALIF and WAW, SWASH KAF and AE to their basic forms</li>
     * <li>Remove ZWNJ if the token starts or ends with it</li>
     * <li>Apply the Urdu-specific normalization</li>
     * </ul>
     *
     * @param token      Reference to the token that should be normalized
     * @param normStem   whether to normalize for stemming; this also drops a final HAMZA,
     *                   SUPERSCRIPT ALEF and ZWNJ
     * @return normalized token
     */
    public String normalize(String token, boolean normStem) {
        char[] buf = token.toCharArray();
        int s = 0, l = buf.length;
        // e is one past the last index. For an empty token end is -1, but buf[end] is read only
        // for a ZWNJ, so the buffer then holds at least one char.
        int e = (s + l);
        int start = s;
        int end = s + l - 1;
        StringBuilder os = new StringBuilder();
        while(s < e) {
            switch(buf[s]) {
                // SPACE, NO-BREAK SPACE, SOFT HYPHEN
            case 0x0020:
            case 0x00A0:
            case 0x00AD:
                //TATWEEL
            case 0x0640:
                // ARABIC DAMMATAN KASRATAN FATHA DAMMA KASRA SHADDA SUKUN
            case 0x064C:
            case 0x064D:
            case 0x064E:
            case 0x064F:
            case 0x0650:
            case 0x0651:
            case 0x0652:
                //ZERO WIDTH JOINER
            case 0x200D:
                //LEFT-TO-RIGHT MARK
            case 0x200E:
                //RIGHT-TO-LEFT MARK
            case 0x200F:
                //ZERO WIDTH NO-BREAK SPACE
            case 0xFEFF:
                s++;
                continue;
                //ARABIC SIGN MISRA made AIN
            case 0x060F:
                os.append('\u0639');
                s++;
                continue;
                //ALEF: handled after the switch
            case 0x0627:
                break;
                //WAW followed by HAMZA ABOVE
            case 0x0648:
                // Every look-ahead checks s + 1 < e first, so a mark at the very end of the token
                // is never read past.
                if (s + 1 < e && buf[s + 1] == 0x0654) {
                    os.append('\u0624');
                    s += 2;
                    continue;
                }
                os.append(buf[s++]);
                continue;
                //ALEF MAKSURA
            case 0x0649:
                if (s + 1 < e && buf[s + 1] == 0x0654) {
                    os.append('\u0626');
                    s += 2;
                    continue;
                }
                // A final ALEF MAKSURA, or one followed by HAMZA, is kept here.
                // normalizeUrduSpecific still turns every ALEF MAKSURA into FARSI YEH.
                if (s + 1 < e && buf[s + 1] != 0x0621) {
                    os.append('\u064a');
                    s++;
                    continue;
                }
                os.append(buf[s++]);
                continue;
                //YEH, FARSI YEH followed by HAMZA ABOVE
            case 0x064A:
            case 0x06CC:
                if (s + 1 < e && buf[s + 1] == 0x0654) {
                    os.append('\u0626');
                    s += 2;
                    continue;
                }
                os.append(buf[s++]);
                continue;
                //ALEF WITH WAVY HAMZA ABOVE, HIGH HAMZA ALEF
            case 0x0672:
            case 0x0675:
                os.append('\u0623');
                s++;
                continue;
                //ALEF WITH WAVY HAMZA BELOW
            case 0x0673:
                os.append('\u0625');
                s++;
                continue;
                //HIGH HAMZA WAW, U WITH HAMZA ABOVE
            case 0x0676:
            case 0x0677:
                os.append('\u0624');
                s++;
                continue;
                //SWASH KAF made KEHEH
            case 0x06AA:
                os.append('\u06a9');
                s++;
                continue;
                //AE made HEH
            case 0x06D5:
                os.append('\u0647');
                s++;
                continue;
                //ZERO WIDTH NON-JOINER: kept only if it is not the first or last character
            case 0x200C:
                // start and end index the first and last characters of the original token.
                if (s != start && s != end) {
                    // The ZWNJ is kept as is; a mark after it is handled on its own.
                    os.append(buf[s++]);
                    continue;
                }
                s++;
                continue;
            default:
                os.append(buf[s++]);
                continue;
            }
            // followed by HAMZA ABOVE, HAMZA BELOW or MADDA ABOVE
            if (s + 1 < e && buf[s + 1] == 0x0654) {
                os.append('\u0623');
                s += 2;
                continue;
            }
            if (s + 1 < e && buf[s + 1] == 0x0655) {
                os.append('\u0625');
                s += 2;
                continue;
            }
            if (s + 1 < e && buf[s + 1] == 0x0653) {
                os.append('\u0622');
                s += 2;
                continue;
            }
            os.append(buf[s++]);
        }
        String normalizedToken = os.toString();
        // The Urdu step works on the folded text, so letters made above are mapped again. For
        // example, ALEF followed by HAMZA ABOVE becomes 0x0623 here and plain ALEF there.
        return normalizeUrduSpecific(normalizedToken, normStem);
    }

    /**
     * Maps single chars. Position matters only for HAMZA and HEH, where i < buf.length - 1 means
     * the char is not final.
     */
    private String normalizeUrduSpecific(String token, boolean normStem) {
        String theModifiedToken = token;
        char[] buf = theModifiedToken.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buf.length; i++) {
            switch (buf[i]) {
            case 0x0621:
                // final HAMZA is dropped when stemming
                if (!normStem || (i < buf.length - 1)) {
                    sb.append(buf[i]);
                }
                continue;
            case 0x0623:
            case 0x0625:
            case 0x0671:
                sb.append('\u0627');
                continue;
            case 0x0643:
                sb.append('\u06a9');
                continue;
            case 0x0647:
                // HEH, including AE folded to HEH earlier, becomes HEH DOACHASHMEE inside the
                // token and HEH GOAL at its end.
                if (i < (buf.length - 1)) {
                    sb.append('\u06be');
                } else {
                    sb.append('\u06c1');
                }
                continue;
            case 0x0649:
            case 0x064a:
                sb.append('\u06cc');
                continue;
            // These two marks are dropped whether or not normStem is set.
            case 0x064b:
            case 0x06e1:
                continue;
            case 0x0670:
            case 0x200c:
                if (!normStem) {
                    sb.append(buf[i]);
                }
                continue;
            case 0x06c0:
                sb.append('\u06c2');
                continue;
            default:
                sb.append(buf[i]);
            }
        }

        return sb.toString();
    }

    /**
     * Grows variants in place. It never grows past limit unless it already holds more.
     */
    void varyTokens(Set<String> variants, int limit) {
        for (Transform t : transforms) {
            varyTokens(variants, limit, t.pattern, t.subst);
        }
    }

    void varyTokens(Set<String> variants, int limit, Pattern pattern, String subst) {
        // New strings go to a separate set so that variants is not modified while it is being
        // iterated.
        Set<String> newVariants = new TreeSet<>();
        for (String s : variants) {
            // Checked before each add, so variants plus new strings reach at most limit.
            // Duplicates and unmatched strings are not added, so they do not count.
            if ((variants.size() + newVariants.size()) >= limit) {
                break;
            }

            Matcher m = pattern.matcher(s);
            // The subst strings hold no '$' or '\', so replaceAll inserts them literally.
            String replacement = m.replaceAll(subst);
            if (!variants.contains(replacement)) {
                newVariants.add(replacement);
            }
        }
        variants.addAll(newVariants);
    }
}
