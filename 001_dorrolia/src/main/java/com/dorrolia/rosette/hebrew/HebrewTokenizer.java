package com.dorrolia.rosette.hebrew;

import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.breaks.Tokenizer;
import com.dorrolia.rosette.heb.Data;
import com.dorrolia.rosette.heb.HebrewMorphologicalAnalyzer;
import com.dorrolia.rosette.heb.HebrewToken;
import com.dorrolia.rosette.heb.Translate;
import com.dorrolia.rosette.heb.model.Analysis;
import com.dorrolia.rosette.heb.model.Base;
import com.dorrolia.rosette.heb.model.Prefix;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * HebrewTokenizer handles the parsing of english and hebrew input,
 * with some aspects of hebrew handled, such as hebrew prefixes.
 */
public class HebrewTokenizer implements Tokenizer {

    /**
     * Type names are matched literally elsewhere in this class, so a custom ordinary token type
     * does not take the offset-bearing branches that "<ALNUM>" takes.
     */
    public static final String DEFAULT_ORDINARY_TOKEN_TYPE = "<ALNUM>";
    public static final String DEFAULT_SUFFIX_TOKEN_TYPE = "<SUFFIX>";

    private HebrewSpecific hebrewSpecific = new HebrewSpecific(this);
    /**
     * Chunk size for fillTokens. A whitespace-free run longer than this is returned split across
     * chunks.
     */
    private int bufferSize = 4096;
    private char[] buffer;					// internal baggage

    private int bufferTailIndex;
    private boolean endOfStream;

    /**
     * Running stream offset of the end of the current chunk. prevUpto is its start, and setToken
     * adds it to in-chunk positions.
     */
    private int realUpto; // How many characters we have advanced thru buffer

    private int prevUpto;
    private int currentUpto;

    /**
     * Starts empty so that the first next() call reads a chunk.
     */
    private StringTokenizer st = new StringTokenizer("");

    private String tokenString;

    private String rootToken;			// Current segment being parsed
    private String currentAlnum;

    private String ordinaryTokenType = DEFAULT_ORDINARY_TOKEN_TYPE;

    /**
     * Segments (prefix, body, suffix) of the current whitespace-separated word, waiting to be
     * analyzed.
     */
    private ArrayList<InternalToken> tokList = new ArrayList<>();
    /**
     * Tokens ready to return, in order: each segment's surface followed by its lemmas, roots or
     * prefixes.
     */
    private ArrayList<InternalToken> lemmaTokList = new ArrayList<>();

    private Data data;
    private boolean includeRoots;
    private Token hebToken;
    private Token prevHebToken;
    private Reader hebInput;
    private HebrewMorphologicalAnalyzer ma;

    private int prevStartOffset;
    private int finalOffset;
    private int prevPos;

    public void initialize() {
        // A tail index equal to bufferSize means no carried-over text, so the first fillTokens
        // reads a whole buffer.
        bufferTailIndex = bufferSize; // Indicate that the buffer is 'used' initially
        buffer = new char[bufferSize];
        hebToken = new Token();
        prevHebToken = new Token();
        ma = new HebrewMorphologicalAnalyzer(data);
    }

    /**
     * Drops the carried-over text and all pending tokens so output from the previous reader cannot
     * leak into the new one.
     */
    @Override
    public void setReader(Reader reader) {
        // clear read ahead buffer and pending tokens
        bufferTailIndex = bufferSize;
        lemmaTokList.clear();
        st = new StringTokenizer("");
        endOfStream = false;
        realUpto = 0;
        finalOffset = 0;
        prevStartOffset = 0;
        this.hebInput = reader;
    }

    /**
     * Returns queued tokens first, and reads and segments a new chunk only when the queue and the
     * current chunk are used up. Returns null at end of input.
     */
    public Token next() throws IOException {
        InternalToken iTok = null;
        if (!lemmaTokList.isEmpty()){
            iTok = lemmaTokList.get(0);
            rootToken = iTok.getSurface();
            lemmaTokList.remove(0);
        } else {
            if (!st.hasMoreTokens()) {
                tokenString = fillTokens();
                if (tokenString == null) {
                    return checkTokenString();
                }
                // Offsets advance per chunk. For example, a first chunk of 4090 chars gives
                // prevUpto 0 and realUpto 4090, and the next chunk starts at 4090.
                prevUpto = realUpto;
                realUpto += tokenString.length();
                currentUpto = 0;
                prevPos = 0;
                st = new StringTokenizer(tokenString);
                // A chunk of only whitespace also ends tokenization, since checkTokenString always
                // returns null.
                if (!st.hasMoreTokens()){
                    return checkTokenString();
                }
            }
            rootToken = st.nextToken();
            // If the token contains prefixes, an original token may need to be interceded
            // with internalToken types

            //Check for Tokens with the following characters:  '  "  -   ־   which can indicate Kitzur.
            // Only tokens containing one of them are checked for this special case.
            boolean kitzurExists = false;
            // Only words holding an apostrophe, double quote, hyphen or maqaf are tried as Kitzur.
            // When that succeeds, prefix and suffix splitting is skipped.
            if (rootToken.contains("\'") || rootToken.contains("\"") || rootToken.contains("-") || rootToken.contains("\u05be")) {
                kitzurExists = hebrewSpecific.kitzurExists(rootToken, tokList);
            }
            if (!kitzurExists) {
                int prefixLen = hebrewSpecific.findPrefix(rootToken, tokList);
                // findPrefix must return a value between 0 and the word length, or substring
                // throws.
                String tokenWithoutPrefixWithSuffix = rootToken.substring(prefixLen);
                String returnToken = "";
                if (tokenWithoutPrefixWithSuffix.length() > 0) {
                    // handle suffix logic
                    returnToken = hebrewSpecific.handleToken(tokenWithoutPrefixWithSuffix, tokList);
                }
                
                // A null or empty result from handleToken adds no body or suffix tokens.
                if (null != returnToken && returnToken.length() > 0) {
                    tokenWithoutPrefixWithSuffix = returnToken;
                    int suffixLen = hebrewSpecific.findSuffix(tokenWithoutPrefixWithSuffix);
                    int tokenWithoutPrefixWithoutSuffixLen = tokenWithoutPrefixWithSuffix.length();
                    // Example: returnToken of length 6 with suffixLen 2 gives a 2-char suffix and
                    // a 4-char body.
                    String tokenSuffix = tokenWithoutPrefixWithSuffix.substring(tokenWithoutPrefixWithoutSuffixLen - suffixLen);
                    int suffixStartIndex = tokenWithoutPrefixWithoutSuffixLen - suffixLen;
                    String tokenWithoutPrefixWithoutSuffix = tokenWithoutPrefixWithSuffix.substring(0, suffixStartIndex);
                    // The body is empty when the whole remainder is suffix, and then no ordinary
                    // token is added.
                    if (tokenWithoutPrefixWithoutSuffix.length() > 0) {
                        tokList.add(new InternalToken(tokenWithoutPrefixWithoutSuffix, ordinaryTokenType));
                    }
                    //if there was a valid suffix, then we added
                    // a suffix token to the list: tokenSuffix
                    hebrewSpecific.createSuffixTokens(tokenSuffix, tokList);
                }
            }
            while (!tokList.isEmpty()){
                iTok = tokList.get(0);
                rootToken = iTok.getSurface();
                // remove the beginning element
                tokList.remove(0);

                // Discard empty tokens
                if (rootToken.isEmpty()) {
                    continue;
                }

                char ch = rootToken.charAt(0);
                // Only segments starting with a letter or digit, printable ASCII, U+05BE or U+05BF
                // are queued and analyzed. All others are dropped.
                if (   (Character.isLetterOrDigit(ch))
                        || (ch >= 0x20 && ch <= 0x7e)
                        || ch == 0x05be || ch == 0x05bf) {
                    // add the original token
                    if (!rootToken.startsWith("prefix=")){
                        lemmaTokList.add(new InternalToken(rootToken, iTok.getType()));
                    }
                    HebrewToken tok = ma.analyzeToken(rootToken);
                    List<Analysis> l = tok.getAnalyses();
                    for (Analysis analysis:l){
                        Base b = analysis.getBase();
                        if (b == null){
                            // if base is null, this token might consists of prefix+suffix*
                            processPrefixes(analysis, lemmaTokList);
                        } else {
                            // add the lexicon items
                            if (!(b.getLexiconItem() == null && b.getNumeral() == null)){
                                processLexItem(b, lemmaTokList);
                            }
                        }
                    }
                }
            }
            if (!lemmaTokList.isEmpty()){
                iTok = lemmaTokList.get(0);
                rootToken = iTok.getSurface();
                lemmaTokList.remove(0);
            } else {
                return next();
            }
        }

        hebToken = setToken(iTok.getType());

        if (hebToken.getType().equals("<ALNUM>") || hebToken.getType().equals("<PREFIX>") ||
                hebToken.getType().equals("<SUFFIX>")){
            currentAlnum = rootToken;
        }
        // Kept as a copy so that later <LEMMA> and <ROOT> tokens inherit the original offsets of
        // the surface token they follow.
        prevHebToken = (Token) hebToken.clone();

        // Now see if this chunk of text contains a period or other punctuation
        // chars, if so, we have a sentence, so just rest
        char currentChar = rootToken.charAt(0);

        if (lemmaTokList.isEmpty() || currentChar == '.' || currentChar == '!'|| currentChar == '?') {
            currentUpto = tokenString.indexOf(currentAlnum, currentUpto) + currentAlnum.length();
        }
        return hebToken;
    }

    @Override
    public int finalOffset() {
        return finalOffset;
    }
  
    @Override
    public boolean providesAnalysis() {
    	return false;
    }
    
    /**
     * Surface types carry the whole chunk as chars, with start and end marking the segment. Their
     * stream offset is prevUpto plus the segment's position, found by searching forward from the
     * last match. For example, prevUpto 4090, pos 10 and length 3 give 4100..4103. Lemma and root
     * tokens keep the previous token's offsets and use their own text as surface. Any other type
     * yields a bare Token.
     */
    private Token setToken(String tokType) {
        Token hToken = new Token();
        if("<ALNUM>".equals(tokType) || "<PREFIX>".equals(tokType) || "<SUFFIX>".equals(tokType)){
            hToken.setSurfaceChars(tokenString.toCharArray());
            int pos = tokenString.indexOf(rootToken, Math.max(prevPos, currentUpto));
            if (pos == -1) {
                pos = 0;
            }
            prevPos = pos;
            hToken.setOriginalStart(prevUpto  + pos);
            hToken.setOriginalEnd(hToken.getOriginalStart() + rootToken.length());

            hToken.setSurfaceStart(pos);
            hToken.setSurfaceEnd(pos + rootToken.length());
            hToken.setType(tokType);
        } else if ("<LEMMA>".equals(tokType)){
            hToken = ((Token) prevHebToken.clone());
            hToken.setSurfaceChars(rootToken.toCharArray());
            hToken.setSurfaceStart(0);
            hToken.setSurfaceEnd(rootToken.length());
            hToken.setType(tokType);
        } else if ("<ROOT>".equals(tokType)){
            hToken = ((Token) prevHebToken.clone());
            hToken.setSurfaceChars(rootToken.toCharArray());
            hToken.setSurfaceStart(0);
            hToken.setSurfaceEnd(rootToken.length());
            hToken.setType(tokType);
        }
        // Original start offsets must not decrease between tokens since setInput.
        assert(hToken.getOriginalStart() >= prevStartOffset);
        prevStartOffset = hToken.getOriginalStart();
        return hToken;
    }

    /**
     * Returns text up to and including the last space and keeps the rest for the next call, so
     * words are not cut at the buffer edge. Returns null when there is no reader, the stream has
     * ended, or nothing is left.
     */
    private String fillTokens() throws IOException {
        if (hebInput != null && !endOfStream) {
            int bufferReadIndex = 0;
            int bufferReadLength = bufferSize;
            int tailLength = 0;
            // Example: a previous chunk ending at index 4090 leaves 6 chars, which move to the
            // front, and up to 4090 more are read after them.
            if (bufferTailIndex < bufferSize) {
                // return the segment saved from before as the new text
                tailLength = buffer.length - bufferTailIndex;
                System.arraycopy(buffer, bufferTailIndex, buffer, 0, tailLength);

                // set the buffer index to append from after the transferred segment
                bufferReadIndex = tailLength;

                // set the number of characters to fill from the buffer ie: bufferSize minus the segment copied over
                bufferReadLength = bufferSize - tailLength;
            }
            int totalReadCount = 0;

            int readIndex = bufferReadIndex;
            int readLength = bufferReadLength;
            int readCount;

            // A read of 0 loops again. The loop stops on -1 or when the requested range is full.
            do {
                readCount = hebInput.read(buffer, readIndex, readLength);

                // dont save the remaining characters to return - so return as a string everything up to and including the last space
                if (readCount > 0) {
                    finalOffset += readCount;
                    totalReadCount += readCount;
                    
                    readIndex += readCount;
                    readLength -= readCount;
                }
                // Break if no more chars to be added (len < 0 ) or if buffer is full
            } while (readCount >= 0 && totalReadCount != bufferReadLength);
            
            int avail = tailLength + totalReadCount;
            if (avail == 0) {
                // All done
                return null;
            } 
            bufferTailIndex = readIndex;

            // only do this if the last read returned some data
            if (readCount >= 0) {
                // Only ' ' counts as a break. Tabs and newlines do not end a chunk here.
                do {
                    // if the last character is a space then we are done.
                    if (buffer[bufferTailIndex - 1] == ' ') {
                        break;
                    }
                    bufferTailIndex--;
                } while (bufferTailIndex > 0);
                // No space at all: the whole buffer is returned and nothing is carried over.
                if (bufferTailIndex <= 0) {
                    // there were no spaces
                    bufferTailIndex = readIndex;
                }
            } else if (readCount == -1) {
                // The remaining text is returned whole, and the next call returns null.
                endOfStream = true;
            }
            return new String(buffer, 0, bufferTailIndex);   // As we append eventually all the read characters in buffer
        }
        return null;
    }

    public void setInput(Reader input) {
        setReader(input);
    }

    private boolean alreadyExists(ArrayList<InternalToken> tList, String toCheck, String type){
        for (InternalToken iTok : tList){
            if (iTok.getSurface().equals(toCheck) && iTok.getType().equals(type)){
                return true;
            }
        }
        return false;
    }

    public String getOrdinaryTokenType() {
        return ordinaryTokenType;
    }

    public void setOrdinaryTokenType(String ordinaryTokenType) {
        this.ordinaryTokenType = ordinaryTokenType;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setIncludeRoots(boolean includeRoots) {
        this.includeRoots = includeRoots;
    }

    private Token setEndOfStream(){
        prevHebToken = null;
        return null;
    }

    /**
     * Always returns null. It clears prevHebToken when the last token did not end a sentence.
     */
    private Token checkTokenString(){
        // Who cares about offsets at this point.
        if (prevHebToken != null){
            if (prevHebToken.getType() == null) {
                return null;
            }
            if (!prevHebToken.isEndOfSentence()){
                return setEndOfStream();
            }
        }
        return null;
    }

    /**
     * A prefix surface not found in the word is replaced: a one-char prefix goes through
     * Translate.Heb2Eng, and a longer one is taken from the word itself.
     */
    private void processPrefixes(Analysis analysis, List<InternalToken> lemmaList) {
        // prefix segments
        List<Prefix> lp = analysis.getPrefix();
        int prfUptoIdx = 0; // iteratively keep track of how many chars we have covered
        for (Prefix prfx : lp) {
            String prfxSurface = prfx.getSurface();
            if (!rootToken.contains(prfxSurface)) {
                // Handle Mor Analyzer handling of '$' or '?' - place them separately 
                if (prfxSurface.length() == 1) {
                    prfxSurface = Translate.Heb2Eng(prfxSurface);
                } else {
                    prfxSurface = rootToken.substring(prfUptoIdx, prfUptoIdx + prfxSurface.length());
                }
            }
            lemmaList.add(new InternalToken(prfxSurface, "<PREFIX>"));
            prfUptoIdx += prfxSurface.length();
        }
    }

    /**
     * Each lemma or root is added once per pending list. The root comes from the verb first, then
     * the participle, then the existential.
     */
    private void processLexItem(Base b, ArrayList<InternalToken> lemmaList) {
        // lexical Items
        if (b.getLexiconItem() != null) {
            // add the lexical, manage duplicates
            if (!alreadyExists(lemmaList, b.getLexiconItem(), "<LEMMA>")) {
                lemmaList.add(new InternalToken(b.getLexiconItem(), "<LEMMA>"));
            }
            // Add roots if asked by the user
            if (includeRoots) {
                // get roots
                String root = null;
                // Existential, Verb, Participle ?
                if (b.getVerb() != null && b.getVerb().getRoot() != null) {
                    root = b.getVerb().getRoot();
                } else if (b.getParticiple() != null && b.getParticiple().getRoot() != null) {
                    root = b.getParticiple().getRoot();
                } else if (b.getExistential() != null && b.getExistential().getRoot() != null) {
                    root = b.getExistential().getRoot();
                }
                if (root != null && !alreadyExists(lemmaList, root, "<ROOT>")) {
                    lemmaList.add(new InternalToken(root, "<ROOT>"));
                }
            }
        } else if (b.getNumeral() != null){
            if (!alreadyExists(lemmaList, b.getNumeral().getValue(), "<LEMMA>")) {
                lemmaList.add(new InternalToken(b.getNumeral().getValue(), "<LEMMA>"));
            }
        }
    }
}
