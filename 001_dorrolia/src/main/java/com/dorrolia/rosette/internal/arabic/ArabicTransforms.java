package com.dorrolia.rosette.internal.arabic;

import static com.dorrolia.rosette.internal.arabic.ArabicCodepoints.*;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Normalizes Arabic-script tokens and generates spelling variants of them by regex substitution.
 */
public class ArabicTransforms {
    // A single pattern-substitution string pair
    private static class Transform {
        final Pattern pattern;
        final String subst;
        Transform(Pattern pattern, String subst) {
            this.pattern = pattern;
            this.subst = subst;
        }
    }

    /**
     * varyTokens applies these in array order, each to all strings gathered so far, so later
     * transforms also see earlier results. Example: the heh pair first adds a teh marbuta variant
     * of a heh-final word, then maps that variant back to heh, which is already present. None of
     * these characters is a regex metacharacter, so %c embeds them literally, and $ anchors the
     * match at the token end.
     */
    private final Transform[] transforms = {
      // 1. final yeh or alif maksura followed by hamza becomes yeh with hamza above.
      new Transform(
         Pattern.compile(String.format("[%c%c]%c$",
             ArabicCodepoints.CP_ARABIC_YEH,
             ArabicCodepoints.CP_ARABIC_ALIF_MAQSURA,
             ArabicCodepoints.CP_ARABIC_HAMZA)),
              "" + ArabicCodepoints.CP_ARABIC_YEH_HAMZA_ABOVE
          ),
      // 2. alef-wasla to plain alif
      new Transform(
          Pattern.compile(
              String.format("%c",
              ArabicCodepoints.CP_ARABIC_ALIF_WASLA)
              ),
              "" + ArabicCodepoints.CP_ARABIC_ALIF
          ),
      // 3. waw followed by hamza becomes waw with hamza above.
      new Transform(
          Pattern.compile(
              String.format("%c%c",
                      ArabicCodepoints.CP_ARABIC_WAAW,
                      ArabicCodepoints.CP_ARABIC_HAMZA)),
                      "" + ArabicCodepoints.CP_ARABIC_WAAW_HAMZA_ABOVE
                  ),
      // 4. alif maksura to yeh.
      new Transform(
          Pattern.compile(
              String.format("%c",
                      ArabicCodepoints.CP_ARABIC_ALIF_MAQSURA)),
              "" + ArabicCodepoints.CP_ARABIC_YEH
         ),
      // 5. final heh and final teh marbuta are tried as each other.
      new Transform(
          Pattern.compile(
              String.format("%c$",
                      ArabicCodepoints.CP_ARABIC_HEH)),
              "" + ArabicCodepoints.CP_ARABIC_TAA_MARBUUTA
          ),
      new Transform(
          Pattern.compile(
              String.format("%c$",
              ArabicCodepoints.CP_ARABIC_TAA_MARBUUTA)),
              "" + ArabicCodepoints.CP_ARABIC_HEH
          ),
      // 6. final yeh with hamza above becomes yeh followed by hamza.
      new Transform(
          Pattern.compile(
              String.format("%c$",ArabicCodepoints.CP_ARABIC_YEH_HAMZA_ABOVE)),
              "" + ArabicCodepoints.CP_ARABIC_YEH + CP_ARABIC_HAMZA
          ),
      // 7. yeh to alif maksura.
      new Transform(
          Pattern.compile(
              String.format("%c",
                      ArabicCodepoints.CP_ARABIC_YEH)),
              "" + ArabicCodepoints.CP_ARABIC_ALIF_MAQSURA
          ),
      // 8. final alif gets a following hamza.
      new Transform(
          Pattern.compile(
              String.format("%c$",
              ArabicCodepoints.CP_ARABIC_ALIF)),
              "" + ArabicCodepoints.CP_ARABIC_ALIF + CP_ARABIC_HAMZA
          )
      };

      /**
       * Normalize an Arabic-script token: drop spacing, format characters and most diacritics,
       * compose letters with following combining hamza or madda, and map letter variants.
       *
       * @param token incoming token string
       * @param normStem whether alif wasla is mapped to plain alif
       * @return normalized string
       */
      public String normalize(String token, boolean normStem) {
        {
            char[] buf = token.toCharArray();
            int pos = 0;  // cp iterator
            int limit = pos + buf.length;  // max index + 1

            int start = pos;
            // For an empty token last is -1, but the loop never runs, so it is never used as an
            // index.
            int last = pos + buf.length -1;
            StringBuilder out = new StringBuilder();
            // Each case advances pos by one, or by two when a base letter absorbs the following
            // combining mark.
            while (pos < limit) {
                switch (buf[pos]) {
                case CP_SPACE:
                case CP_NO_BREAK_SPACE:
                case CP_SOFT_HYPHEN:
                case CP_ARABIC_KASHIDA:
                case CP_ARABIC_DAMMATAN:
                case CP_ARABIC_KASRATAN:
                case CP_ARABIC_FATHA:
                case CP_ARABIC_DAMMA:
                case CP_ARABIC_KASRA:
                case CP_ARABIC_SHADDA:
                case CP_ARABIC_SUKUN:
                case CP_LEFT_TO_RIGHT_MARKER:
                case CP_RIGHT_TO_LEFT_MARKER:
                case CP_BYTE_ORDER_MARKER:
                    // Remove spacing, format characters, directional markers and these diacritics.
                    pos++;
                    break;

                case CP_ZERO_WIDTH_JOINER:
                    // Remove 200D joiner.
                    pos++;
                    break;
                case CP_ARABIC_SIGN_MISRA:
                    out.append(CP_ARABIC_AIN);
                    pos++;
                    break;
                case CP_ARABIC_FARSI_YEH:
                case CP_ARABIC_YEH:
                    // Yeh or Farsi yeh followed by a combining hamza above becomes the precomposed
                    // yeh with hamza. Otherwise the letter is kept, which leaves Farsi yeh to the
                    // second pass.
                    if (pos+1 < limit && buf[pos+1] == CP_ARABIC_HAMZA_ABOVE) {
                        out.append(CP_ARABIC_YEH_HAMZA_ABOVE);
                        pos++;
                        pos++;
                    } else {
                        out.append(buf[pos++]);
                    }
                    break;
                case CP_ZERO_WIDTH_NON_JOINER:
                    // Removed when the token begins or ends with this character
                    if (buf[pos] == buf[start] || buf[pos] == buf[last]) {
                        pos++;
                        break;
                    }
                    // otherwise kept here and removed by the second pass
                    out.append(buf[pos++]);
                    break;
                case CP_ARABIC_ALIF:
                    // Alif absorbs a following combining hamza above, hamza below or madda into
                    // one precomposed letter.
                    if (pos+1 < limit && buf[pos+1] == CP_ARABIC_HAMZA_ABOVE) {
                        out.append(CP_ARABIC_ALIF_HAMZA_ABOVE);
                        pos++;
                        pos++;
                    } else if (pos+1 < limit && buf[pos+1] == CP_ARABIC_HAMZA_BELOW) {
                        out.append(CP_ARABIC_ALIF_HAMZA_BELOW);
                        pos++;
                        pos++;
                    } else if (pos+1 < limit && buf[pos+1] == CP_ARABIC_MADDA_ABOVE) {
                        out.append(CP_ARABIC_ALIF_MADDA_ABOVE);
                        pos++;
                        pos++;
                    } else {
                        out.append(buf[pos++]);
                    }
                    break;
                case CP_ARABIC_ALIF_WAVY_HAMZA_ABOVE:
                case CP_ARABIC_HIGH_HAMZA_ALIF:
                    out.append(CP_ARABIC_ALIF_HAMZA_ABOVE);
                    pos++;
                    break;
                case CP_ARABIC_ALIF_WAVY_HAMZA_BELOW:
                    out.append(CP_ARABIC_ALIF_HAMZA_BELOW);
                    pos++;
                    break;
                case CP_ARABIC_WAAW:
                    if (pos+1 < limit && buf[pos+1] == CP_ARABIC_HAMZA_ABOVE) {
                        out.append(CP_ARABIC_WAAW_HAMZA_ABOVE);
                        pos++;
                        pos++;
                    } else {
                        out.append(buf[pos++]);
                    }
                    break;
                case CP_ARABIC_U_HAMZA_WAW:
                case CP_ARABIC_HIGH_HAMZA_WAW:
                    out.append(CP_ARABIC_WAAW_HAMZA_ABOVE);
                    pos++;
                    break;
                // Inside a token, a maksura not followed by hamza becomes yeh. A trailing
                // maksura-hamza pair is kept, and that pair is what the first regex transform
                // matches.
                case CP_ARABIC_ALIF_MAKSUURA:
                    if (pos+1 < limit && buf[pos+1] == CP_ARABIC_HAMZA_ABOVE) {
                        out.append(CP_ARABIC_YEH_HAMZA_ABOVE);
                        pos++;
                        pos++;
                    } else if (pos+1 < limit && buf[pos+1] != CP_ARABIC_HAMZA) {
                        out.append(CP_ARABIC_YEH);
                        pos++;
                    } else {
                        // token-final or followed by hamza: kept as is
                        out.append(buf[pos++]);
                    }
                    break;
                case CP_ARABIC_SWASH_KAF:
                    out.append(CP_ARABIC_KEHEH);
                    pos++;
                    break;
                case CP_ARABIC_AE:
                    out.append(CP_ARABIC_HEH);
                    pos++;
                    break;
                default:
                    out.append(buf[pos++]);
                    break;
                }
            }

            // The second pass sees the first-pass output, so mappings chain: swash kaf becomes
            // keheh here and then kaf there.
            return normalizeArabicSpecific(out.toString(), normStem);
        }
      }

      /*
       * Second normalization pass: strips fathatan, superscript alef and zero width non-joiners,
       * and maps keheh, heh variants and farsi yeh to their Arabic counterparts.
       *
       * @param token incoming token-ish string
       * @param normStem whether alif wasla is mapped to plain alif
       * @return stripped string
       */
      private String normalizeArabicSpecific(String token, boolean normStem) {
              char[] buf = token.toCharArray();
              StringBuilder sb = new StringBuilder();
              for (int i = 0; i < buf.length; i++) {
                  switch (buf[i]) {
                  case CP_ARABIC_FATHATAN:
                  case CP_ARABIC_SUPERSCRIPT_ALEF:
                  case CP_ZERO_WIDTH_NON_JOINER:
                      // Remove these
                      break;
                  case CP_ARABIC_ALIF_WASLA:
                      // Map to \u0627 plain alif if we're working on stem.
                      if (normStem) {
                          sb.append(CP_ARABIC_ALIF);
                      } else {
                          sb.append(buf[i]);
                      }
                      break;
                  case CP_ARABIC_KEHEH:
                      sb.append(CP_ARABIC_KAF);
                      break;
                  case CP_ARABIC_HEH_DOACHASHMEE:
                  case CP_ARABIC_HEH_GOAL:
                      sb.append(CP_ARABIC_HEH);
                      break;
                  case CP_ARABIC_FARSI_YEH:
                      // Position is checked in the first-pass output, so a Farsi yeh followed only
                      // by characters that pass removed counts as word-final.
                      if (i != buf.length - 1) {
                          // Map farsi yeh to Arabic yeh
                          sb.append(CP_ARABIC_YEH);
                      } else {
                          // word-final farsi yeh to arabic alif maksura
                          sb.append(CP_ARABIC_ALIF_MAKSUURA);
                      }
                      break;
                  default:
                      sb.append(buf[i]);
                      break;
                  }
              }
              return sb.toString();
          }

    /**
     * Apply all the regex transforms in turn, adding the resulting strings to the set.
     *
     * @param s a set of distinct strings to work on
     * @param limit no more than this (including original)
     */
    void varyTokens(Set<String> s, int limit) {
        // Each transform runs over the set as enlarged by the ones before it. Once the set reaches
        // limit, later transforms add nothing.
        for (Transform t: transforms) {
            varyTokens(s, limit, t.pattern, t.subst);
        }
    }

    /**
     * Apply one regex transform to every string of the set, adding the results to the set.
     *
     * @param variants a set of distinct strings to work on
     * @param limit no more than this (including original)
     * @param pattern to use
     * @param subst to use
     */
    void varyTokens(Set<String> variants, int limit, Pattern pattern, String subst) {
        // Do a common pattern-substitution operation for varyTokens.
        Set<String> newVariants = new TreeSet<>();
        // New strings go to a separate set and are merged after the loop, because adding to
        // variants while iterating it would throw ConcurrentModificationException.
        for (String s : variants) {
            // The limit is checked before each string, so the merged set ends with at most limit
            // strings. Example: with limit 4 and two strings, at most two are added. A set already
            // at limit is left unchanged.
            if (variants.size() + newVariants.size() >= limit) {
                break;
            }
            Matcher m = pattern.matcher(s);
            // A string without a match comes back unchanged and is not added, so it does not
            // count toward the limit check.
            String replacement = m.replaceAll(subst);
            if (!variants.contains(replacement)) {
                newVariants.add(replacement);
            }
        }
        // Now merge these variants to the general pool
        variants.addAll(newVariants);
    }
}
