/*
 * Holds one immutable connection rule: a left side and a right side, each described by a word, an
 * ending and three integer codes named POS, SUBPOS and CONJUG, plus the cost of joining the two
 * sides. All fields are final and set once in the constructor. The char arrays are stored by
 * reference, not copied, and each has its used length kept beside it in a separate field.
 */
package com.dorrolia.jla;

final class ConnectionRule {
    final int id;
    final char[] lWord;
    final int lWordLen;
    final char[] lEnding; 
    final int lEndingLen;
    final int lPOS;
    final int lSUBPOS;
    final int lCONJUG;
    
    final char[] rWord;
    final int rWordLen;
    final char[] rEnding;
    final int rEndingLen;
    final int rPOS;
    final int rSUBPOS;
    final int rCONJUG;
    
    final int connectionCost;

    public ConnectionRule(int id,
                           char[] lWord, int lWordLen,
                           char[] lEnding, int lEndingLen,
                           int lPOS, int lSUBPOS, int lCONJUG,
                           char[] rWord, int rWordLen,
                           char[] rEnding, int rEndingLen,
                           int rPOS, int rSUBPOS, int rCONJUG,
                           int connectionCost) {
        this.id = id;
        this.lWord = lWord;
        this.lWordLen = lWordLen;
        this.lEnding = lEnding;
        this.lEndingLen = lEndingLen;
        this.lPOS = lPOS;
        this.lSUBPOS = lSUBPOS;
        this.lCONJUG = lCONJUG;
        
        this.rWord = rWord;
        this.rWordLen = rWordLen;
        this.rEnding = rEnding;
        this.rEndingLen = rEndingLen;
        this.rPOS = rPOS;
        this.rSUBPOS = rSUBPOS;
        this.rCONJUG = rCONJUG;
        
        this.connectionCost = connectionCost;
    }
}
