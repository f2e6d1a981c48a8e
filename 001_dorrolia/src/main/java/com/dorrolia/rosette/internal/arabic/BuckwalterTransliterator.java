package com.dorrolia.rosette.internal.arabic;

import com.dorrolia.rosette.RosetteRuntimeException;

/**
 * Unicode to Buckwalter code transliteration for Arabic.
 * 
 * '   	U+0621	Hamza
 * |   	U+0622	Alef with madda above
 * >   	U+0623	Alef with hamza above
 * <   	U+0625	Alef with hamza below
 * ~   	U+0651	Shadda
 * p   	U+0629	Taa' marbuuTa
 * _   	U+0640	Taa.twiil
 */
public class BuckwalterTransliterator {

  /**
   * '$' (0x24) and '~' (0x7E) bound the Latin side; toArabic has 0x7E - 0x24 + 1 = 91 slots,
   * indexed by char minus MIN_LATIN.
   */
  private static final char MIN_LATIN = '$';
  private static final char MAX_LATIN = '~';
  /**
   * The Arabic side spans 0x06CC - 0x0621 + 1 = 172 slots; most are left unmapped.
   */
  private static final char MIN_ARABIC = 0x0621; // HAMZA
  private static final char MAX_ARABIC = 0x06cc; // FARSI YEH
  /**
   * Both tables use 0 for "no mapping", and they should stay mirror images so that text converted
   * one way converts back unchanged.
   */
  private char[] toArabic;
  private char[] fromArabic;

  public BuckwalterTransliterator() {
    initializeToArabic();
    initializeFromArabic();
  }
  
  private void initializeToArabic() {
    // mapping: '$' . MIN_LATIN to '~' . MAX_LATIN
    toArabic = new char[MAX_LATIN - MIN_LATIN + 1];
    // A new char array already starts zero-filled; this loop just restates the 0 sentinel that
    // xlit rejects.
    for (int i = 0; i < toArabic.length; i++) {
      // Non-Arabic
      toArabic[i] = 0;
    }
    // Index is the Latin char minus MIN_LATIN, e.g. 'b' (0x62) - '$' (0x24) = 62. A symbol outside
    // '$'..'~' would throw ArrayIndexOutOfBoundsException in the constructor.
    toArabic['\'' - MIN_LATIN] = 0x0621; // HAMZA
    toArabic['A' - MIN_LATIN] = 0x0627; // ALEF
    toArabic['|' - MIN_LATIN] = 0x0622; // ALEF WITH MADDA ABOVE
    toArabic['<' - MIN_LATIN] = 0x0625; // ALEF WITH HAMZA BELOW
    toArabic['>' - MIN_LATIN] = 0x0623; // ALEF WITH HAMZA ABOVE
    toArabic['&' - MIN_LATIN] = 0x0624; // WAW WITH HAMZA ABOVE
    toArabic['}' - MIN_LATIN] = 0x0626; // YEH WITH HAMZA ABOVE
    toArabic['b' - MIN_LATIN] = 0x0628; // BEH
    toArabic['p' - MIN_LATIN] = 0x0629; // TEH MARBOUTA
    toArabic['t' - MIN_LATIN] = 0x062a; // TEH
    toArabic['_' - MIN_LATIN] = 0x0640; // TATWEEL
    toArabic['v' - MIN_LATIN] = 0x062b; // THEH
    toArabic['j' - MIN_LATIN] = 0x062c; // JEEM
    toArabic['H' - MIN_LATIN] = 0x062d; // HAH
    toArabic['x' - MIN_LATIN] = 0x062e; // KHAH
    toArabic['d' - MIN_LATIN] = 0x062f; // DAL
    toArabic['*' - MIN_LATIN] = 0x0630; // THAL
    toArabic['r' - MIN_LATIN] = 0x0631; // REH
    toArabic['z' - MIN_LATIN] = 0x0632; // ZAIN
    toArabic['s' - MIN_LATIN] = 0x0633; // SEEN
    toArabic['$' - MIN_LATIN] = 0x0634; // SHEEN
    toArabic['S' - MIN_LATIN] = 0x0635; // SAD
    toArabic['D' - MIN_LATIN] = 0x0636; // DAD
    toArabic['T' - MIN_LATIN] = 0x0637; // TAH
    toArabic['Z' - MIN_LATIN] = 0x0638; // DHAH
    toArabic['E' - MIN_LATIN] = 0x0639; // AIN
    toArabic['g' - MIN_LATIN] = 0x063a; // GHAIN
    toArabic['f' - MIN_LATIN] = 0x0641; // FEH
    toArabic['q' - MIN_LATIN] = 0x0642; // QAF
    toArabic['k' - MIN_LATIN] = 0x0643; // KAF
    toArabic['l' - MIN_LATIN] = 0x0644; // LAM
    toArabic['m' - MIN_LATIN] = 0x0645; // MEEM
    toArabic['n' - MIN_LATIN] = 0x0646; // NOON
    toArabic['h' - MIN_LATIN] = 0x0647; // HEH
    toArabic['w' - MIN_LATIN] = 0x0648; // WAW
    toArabic['Y' - MIN_LATIN] = 0x0649; // ALEF MAKSURA
    toArabic['y' - MIN_LATIN] = 0x064a; // YEH
    toArabic['F' - MIN_LATIN] = 0x064b; // FATHATAN
    toArabic['N' - MIN_LATIN] = 0x064c; // DAMMATAN
    toArabic['K' - MIN_LATIN] = 0x064d; // KASRATAN
    toArabic['a' - MIN_LATIN] = 0x064e; // FATHA
    toArabic['u' - MIN_LATIN] = 0x064f; // DAMMA
    toArabic['i' - MIN_LATIN] = 0x0650; // KASRA
    toArabic['~' - MIN_LATIN] = 0x0651; // SHADDA
    toArabic['o' - MIN_LATIN] = 0x0652; // SUKUN
    toArabic['`' - MIN_LATIN] = 0x0670; // SUPERSCRIPT ALEF
    toArabic['P' - MIN_LATIN] = 0x067e; // PEH
    toArabic['J' - MIN_LATIN] = 0x0686; // TCHEH
    toArabic['V' - MIN_LATIN] = 0x06a4; // VEH
    toArabic['Q' - MIN_LATIN] = 0x06a9; // KEHEH
    toArabic['G' - MIN_LATIN] = 0x06af; // GAF
    toArabic['U' - MIN_LATIN] = 0x06ba; // NOON GHUNNA
    toArabic['{' - MIN_LATIN] = 0x0671; // ALEF WASLA
    toArabic['O' - MIN_LATIN] = 0x06c1; // HEH GOAL
    toArabic['I' - MIN_LATIN] = 0x06cc; // FARSI YEH
  }

  private void initializeFromArabic() {
    // mapping: 0x0621 .. 0x06cc
    fromArabic = new char[MAX_ARABIC - MIN_ARABIC + 1];
    for (int i = 0; i < fromArabic.length; i++) {
      // Non-mappings
      fromArabic[i] = 0;
    }
    // Index is the code point minus MIN_ARABIC, e.g. BEH 0x0628 - 0x0621 = 7.
    fromArabic[0x0621 - MIN_ARABIC] = '\''; // HAMZA
    fromArabic[0x0622 - MIN_ARABIC] = '|'; // ALEF WITH MADDA ABOVE
    fromArabic[0x0623 - MIN_ARABIC] = '>'; // ALEF WITH HAMZA ABOVE
    fromArabic[0x0624 - MIN_ARABIC] = '&'; // WAW WITH HAMZA ABOVE
    fromArabic[0x0625 - MIN_ARABIC] = '<'; // ALEF WITH HAMZA BELOW
    fromArabic[0x0626 - MIN_ARABIC] = '}'; // YEH WITH HAMZA ABOVE
    fromArabic[0x0627 - MIN_ARABIC] = 'A'; // ALEF
    fromArabic[0x0628 - MIN_ARABIC] = 'b'; // BEH
    fromArabic[0x0629 - MIN_ARABIC] = 'p'; // TEH MARBOUTA
    fromArabic[0x062a - MIN_ARABIC] = 't'; // TEH
    fromArabic[0x062b - MIN_ARABIC] = 'v'; // THEH
    fromArabic[0x062c - MIN_ARABIC] = 'j'; // JEEM
    fromArabic[0x062d - MIN_ARABIC] = 'H'; // HAH
    fromArabic[0x062e - MIN_ARABIC] = 'x'; // KHAH
    fromArabic[0x062f - MIN_ARABIC] = 'd'; // DAL
    fromArabic[0x0630 - MIN_ARABIC] = '*'; // THAL
    fromArabic[0x0631 - MIN_ARABIC] = 'r'; // REH
    fromArabic[0x0632 - MIN_ARABIC] = 'z'; // ZAIN
    fromArabic[0x0633 - MIN_ARABIC] = 's'; // SEEN
    fromArabic[0x0634 - MIN_ARABIC] = '$'; // SHEEN
    fromArabic[0x0635 - MIN_ARABIC] = 'S'; // SAD
    fromArabic[0x0636 - MIN_ARABIC] = 'D'; // DAD
    fromArabic[0x0637 - MIN_ARABIC] = 'T'; // TAH
    fromArabic[0x0638 - MIN_ARABIC] = 'Z'; // ZAH
    fromArabic[0x0639 - MIN_ARABIC] = 'E'; // AIN
    fromArabic[0x063a - MIN_ARABIC] = 'g'; // GHAIN
    fromArabic[0x0640 - MIN_ARABIC] = '_'; // TATWEEL
    fromArabic[0x0641 - MIN_ARABIC] = 'f'; // FEH
    fromArabic[0x0642 - MIN_ARABIC] = 'q'; // QAF
    fromArabic[0x0643 - MIN_ARABIC] = 'k'; // KAF
    fromArabic[0x0644 - MIN_ARABIC] = 'l'; // LAM
    fromArabic[0x0645 - MIN_ARABIC] = 'm'; // MEEM
    fromArabic[0x0646 - MIN_ARABIC] = 'n'; // NOON
    fromArabic[0x0647 - MIN_ARABIC] = 'h'; // HEH
    fromArabic[0x0648 - MIN_ARABIC] = 'w'; // WAW
    fromArabic[0x0649 - MIN_ARABIC] = 'Y'; // ALEF MAKSURA
    fromArabic[0x064a - MIN_ARABIC] = 'y'; // YEH
    fromArabic[0x064b - MIN_ARABIC] = 'F'; // FATHATAN
    fromArabic[0x064c - MIN_ARABIC] = 'N'; // DAMMATAN
    fromArabic[0x064d - MIN_ARABIC] = 'K'; // KASRATAN
    fromArabic[0x064e - MIN_ARABIC] = 'a'; // FATHA
    fromArabic[0x064f - MIN_ARABIC] = 'u'; // DAMMA
    fromArabic[0x0650 - MIN_ARABIC] = 'i'; // KASRA
    fromArabic[0x0651 - MIN_ARABIC] = '~'; // SHADDA
    fromArabic[0x0652 - MIN_ARABIC] = 'o'; // SUKUN
    fromArabic[0x0670 - MIN_ARABIC] = '`'; // SUPERSCRIPT ALEF
    fromArabic[0x067e - MIN_ARABIC] = 'P'; // PEH
    fromArabic[0x0686 - MIN_ARABIC] = 'J'; // TCHEH
    fromArabic[0x06a4 - MIN_ARABIC] = 'V'; // VEH
    fromArabic[0x06a9 - MIN_ARABIC] = 'Q'; // KEHEH
    fromArabic[0x06af - MIN_ARABIC] = 'G'; // GAF
    fromArabic[0x06ba - MIN_ARABIC] = 'U'; // NOON GHUNNA
    fromArabic[0x0671 - MIN_ARABIC] = '{'; // ALEF WASLA
    fromArabic[0x06c1 - MIN_ARABIC] = 'O'; // HEH GOAL
    fromArabic[0x06cc - MIN_ARABIC] = 'I'; // FARSI YEH
  }

  private String xlit(String s, char[] table, int min, int max) {
    StringBuilder sb = new StringBuilder();
    for (int i=0; i<s.length(); i++) {
      char c = s.charAt(i);
      if (c < min || c > max) {
        String err = String.format("Character out of range: \\u%04X", (int) c);
        throw new RosetteRuntimeException(err);
      }
      char mapped = table[c - min];
      if (mapped == 0) {
        String err = String.format("Character not mapped: \\u%04X", (int) c);
        throw new RosetteRuntimeException(err);
      }
      sb.append(mapped);
    }
    return sb.toString();
  }

  public String fromArabic(String s) {
    return xlit(s, fromArabic, MIN_ARABIC, MAX_ARABIC);
  }

  public String toArabic(String s) {
    return xlit(s, toArabic, MIN_LATIN, MAX_LATIN);
  }

  /**
   * Checks that the given string is a valid (as far as we know) Buckwalter code string.
   *
   * @param line Buckwalter code string
   * @return True if the string is suitable as Buckwalter input
   */
  public boolean goodBuckwalterCodeP(String line) {
    // Stops at the first rejected char; an empty string is accepted.
    for (int ii = 0; ii < line.length(); ii++) {
      if (!goodBuckwalterCodeP(line.charAt(ii))) {
        return false;
      }
    }
    return true;
  }

  /**
   * A char outside '$'..'~' is rejected without indexing the table. A char inside the range passes
   * only if it has a mapping, so '%' or a digit returns false.
   */
  public boolean goodBuckwalterCodeP(char c) {
    if (c >= MIN_LATIN && c <= MAX_LATIN) {
      char mapped = toArabic[c - MIN_LATIN];
      if (mapped != 0) {
        return true;
      }
    }
    return false;
  }
}
