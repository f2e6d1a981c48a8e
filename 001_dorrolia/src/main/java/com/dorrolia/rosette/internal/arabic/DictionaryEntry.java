package com.dorrolia.rosette.internal.arabic;

import com.dorrolia.util.LanguageCode;

import java.nio.ShortBuffer;
import java.util.ArrayList;

/** Representation for one 'entry' in one of our dictionaries.
 * The POS tag type depends on the language.
 */
public class DictionaryEntry<POSTAGS> {
    private static final short DATA_SEP = -3;
    private static final short MAX_POS = 4;

    // Data items are stored offset by '0' (48).
    // At most MAX_POS POS's are kept per category; each POS list ends with DATA_SEP.
    // --Persian will always have 2 values, vocalization and gloss
    // --Arabic will always have 4 values, vocalization, gloss, lemma, root
    // --Urdu will always have 2 values, vocalization and gloss

    private ArrayList<CategoryInfo<POSTAGS>> infos;

    //////////////////////////////////////////////////////////////////////
    // constructor.

    DictionaryEntry(ShortBuffer buf, final int start, final DictType dt, final LanguageCode lang) {
        // pos is a short index into buf and advances across the whole entry; every read below
        // depends on the exact field order: count, then per category id, cookies, POS pairs,
        // DATA_SEP.
        int pos = start;

        // The dictionary type goes into bits 30-31, above the 24-bit cookie offset. redeemCookie
        // reads it back with (cookie >> 30 & 0x3), so only values 0-3 survive, and bit 31 may make
        // the cookie negative.
        final int dtc = dt.getValue() << 30;

        // Stored values are offset by '0', so a stored 51 decodes to a count of 3.
        final int categoryCount = decodeShortInt(buf.get(pos++));
        ArrayList<PosInfo<POSTAGS>> tempPosInfos = new ArrayList<>(MAX_POS);
        infos = new ArrayList<>(categoryCount);

        for (int i = 0; i < categoryCount; i++) {
            CategoryInfo<POSTAGS> cat = new CategoryInfo<>(decodeShortInt(buf.get(pos++)));
            /* Each dictionary type has its own collection
             * of cookies, and there is nothing cleverer we can do than adorn
             * the cookies with the dictionary type in the top two bits.
             * The dictionary type selects the data offset for that dictionary
             * when the cookie is redeemed.
             */
            int[] cookies = new int[(lang == LanguageCode.ARABIC) ? 4 : 2];
            for (int cookieIndex = 0; cookieIndex < cookies.length; cookieIndex++) {
                // Each cookie takes two shorts, so pos moves by 2 per cookie below; Arabic reads
                // four cookies (8 shorts), the other languages two.
                int cookie = cookieBakery(buf, pos);
                // A zero cookie is left untagged so it still reads as "no value"; redeemCookie
                // rejects a zero offset.
                if (cookie != 0) {
                    cookie |= dtc;
                }
                cookies[cookieIndex] = cookie;
                pos += 2;
            }

            cat.setVocalizationCookie(cookies[0]);
            cat.setGlossCookie(cookies[1]);
            if (lang == LanguageCode.ARABIC) {
                cat.setLemmaCookie(cookies[2]);
                cat.setRootCookie(cookies[3]);
            }

            int tempPosCount = 0;
            if (lang == LanguageCode.ARABIC) {
                // Every pair up to DATA_SEP is read so pos stays aligned, but only the first
                // MAX_POS are kept.
                while (buf.get(pos) != DATA_SEP) {
                    short charCount = decodeShortInt(buf.get(pos++));
                    APOS pOS = APOS.intToPOS(buf.get(pos++));
                    if (tempPosCount < MAX_POS) {
                        tempPosInfos.add(tempPosCount++, new PosInfo(pOS, charCount));
                    }
                }
            } else if (lang == LanguageCode.PERSIAN || lang == LanguageCode.DARI
                    || lang == LanguageCode.WESTERN_FARSI) {
                while (buf.get(pos) != DATA_SEP) {
                    short charCount = decodeShortInt(buf.get(pos++));
                    PPOS pOS = PPOS.intToPOS(buf.get(pos++));
                    if (tempPosCount < MAX_POS) {
                        tempPosInfos.add(tempPosCount++, new PosInfo(pOS, charCount));
                    }
                }
            } else if (lang == LanguageCode.URDU) {
                while (buf.get(pos) != DATA_SEP) {
                    short charCount = decodeShortInt(buf.get(pos++));
                    UPOS pOS = UPOS.intToPOS(buf.get(pos++));
                    if (tempPosCount < MAX_POS) {
                        tempPosInfos.add(tempPosCount++, new PosInfo(pOS, charCount));
                    }
                }
            }
            // Steps over the DATA_SEP that ended the POS list.
            pos++;
            cat.setPosInfos(tempPosInfos, tempPosCount);
            infos.add(i, cat);
        }
    }

    /**
     * Builds the cookie from two 12-bit halves, low half first. For example, lo 5 and hi 2 give (2
     * << 12) | 5 = 8197.
     */
    private int cookieBakery(ShortBuffer buf, int start) {
        //cookies are 24-bit ints
        int pos = start;
        short lo = decodeShortInt(buf.get(pos++));
        short hi = decodeShortInt(buf.get(pos));
        return (hi << 12) | lo;
    }


    /**
     * Removes the '0' (48) offset that the stored values carry.
     */
    private short decodeShortInt(final short s) {
        return (short) (s - '0');
    }


    public int getCategoryCount() {
        return this.infos.size();
    }

    public CategoryInfo<POSTAGS> getCategoryInfo(final int i) {
        return this.infos.get(i);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getCategoryCount(); i++) {
            sb.append(infos.get(i)).append(';');
        }
        return sb.toString();
    }
}
