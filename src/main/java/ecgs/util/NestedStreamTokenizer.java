package ecgs.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * This is a version of the StreamTokenizer that can recognize nested blocks and delimited strings.
 * NestedStreamTokenizer is defined so that you can stream tokens in as usual, and a
 * nested block is represented by the text between an opening { and its matching } (placed in sval), and
 * a return code of TT_NESTED.  The body of the nested block is not tokenized, since that's supposed to
 * be done later (with another NestedStreamTokenizer, perhaps).
 * 
 * Usage notes:
 * 1) On construction, you can specify whether "//" line comments are recognized.
 *        If you don't, they are.
 * 2) Nested blocks must start with { and end with }.
 * 3) Return codes TT_WORD, TT_NUMBER, and TT_EOF are the same as in StreamTokenizer, and 
 *        TT_NESTED is added for nested blocks.
 *
 */

public class NestedStreamTokenizer extends StreamTokenizer {

    // Set up some useful bits for defining nested blocks
    static private final char OPEN_BRACE_CHAR = '{';
    static private final char CLOSE_BRACE_CHAR = '}';
    /**
     * Distinct from StreamTokenizer's TT_WORD (-3), TT_NUMBER (-2) and TT_EOF (-1), so callers can
     * switch on all four, and from its private TT_NOTHING (-4), on which pushBack does nothing.
     */
    public static final int TT_NESTED = -5;
    
    // Items of interest for specifying the lexical festures to incorporate
    private boolean slashComment;
    private boolean allowQuotes;
    private boolean parseNumbers;
    
    public NestedStreamTokenizer(Reader r) {
        super(r);
        slashComment = true;
        setUpSyntax();
    }

    public NestedStreamTokenizer(Reader r, boolean slashcomment)
    {
        super(r);
        slashComment = slashcomment;
        setUpSyntax(slashComment);
    }


    public NestedStreamTokenizer(Reader r, boolean slashcomment, boolean allowquotes, boolean parsenumbers)
    {
        super(r);
        slashComment = slashcomment;
        allowQuotes = allowquotes;
        parseNumbers = parsenumbers;
        // The flags are set before setUpSyntax reads them. The other constructors leave
        // allowQuotes and parseNumbers false.
        setUpSyntax(slashComment);
    }
    
    // Get the next token, returning a new return code for nested blocks.
    public int nextToken() throws IOException
    {
        // '{' is never a word character here, so it comes back as its own character code.
        int res = super.nextToken();
        
        if (res == OPEN_BRACE_CHAR) {
            // We've got a nested block!  Read up to the cooresponding close brace.
            
            // Reset the syntax, since we don't want the sub-pieces to be processed. resetSyntax
            // leaves "//" comments on, so they are turned off here as well.
            resetSyntax();
            slashSlashComments(false);
            
            StringBuffer sub = new StringBuffer();
            // The depth counts unmatched braces. For example "{a{b}c}" goes 1,2,1,0 and sval
            // becomes "a{b}c".
            int nestDepth = 1;
            while (nestDepth > 0) {
                // Get the next token, and take action on EOF and braces.
                // We'll ignore quotes so that the { are matched, i.e. "{\"{ bad\"}\" ok}"
                res = super.nextToken();
                //how many nested blocks does the char belong to?
                if (res == OPEN_BRACE_CHAR) nestDepth++;
                else if (res == CLOSE_BRACE_CHAR) nestDepth--;
                else if (res == TT_EOF) throw new IOException("unexpected eof in nested stream");
                if (nestDepth > 0) {
                    // Buffer all the characters in the main body, excepting if we go to the close.
                    if (res == TT_WORD || res == TT_NUMBER)
                        throw new IOException("shouldn't be recognizing words or numbers in a nested block");
                    
                    sub.append((char)res);
                }
            }
            // The outer braces are not part of sval.
            sval = sub.toString();
            
            // Restore the syntax for future processing.
            setUpSyntax(slashComment);
            // Set our return code
            res = TT_NESTED;
        }
        else if (res == TT_WORD) {
            // See if it's a number, and if so return that.
            try {
                // Digits, '-' and '.' are word characters, so numbers arrive as words. If
                // Fmt.getDbl accepts the text, nval is set and sval still holds the original text.
                nval = Fmt.getDbl(sval);
                res = TT_NUMBER;
            }
            catch (NumberFormatException e) {
                // Be silent - we'll pass back the word anyway.
             }
        }
        // ttype follows the code returned, so pushBack gives back the nested block or number.
        return ttype = res;
    }

    /* Set up all the syntax we need for nested streams:
     * 1) maybe parse quotes and numbers
     * 2) maybe parse slash comments
     * 3) treat spaces, tabs and newlines as whitespace
     * 4) do not bother with eol
     * 5) set word chars to be alphanumeric and a few funny ones 
     */
    private void setUpSyntax(boolean slashcomment) {
        // Starts from a blank table, so nothing from nested-block mode or StreamTokenizer's
        // defaults carries over.
        resetSyntax();
        slashSlashComments(slashcomment);
        if (allowQuotes) {
            quoteChar('\'');
            quoteChar('"');
        }
        whitespaceChars(' ', ' ');
        whitespaceChars('\t', '\t');
        // '\r' is not listed, so it comes back as an ordinary character.
        whitespaceChars('\n', '\n');
        eolIsSignificant(false);
        wordChars('a', 'z');
        wordChars('A', 'Z');
        wordChars('0', '9');
        wordChars('-', '-');
        wordChars('_', '_');
        wordChars('.', '.');
    
        // parseNumbers() adds a digit flag to digits, '.' and '-'. StreamTokenizer checks that
        // flag before the word flag, so tokens starting with those characters are read as numbers
        // directly.
        if (parseNumbers)
            parseNumbers();
    }

    private void setUpSyntax()
    {
        setUpSyntax(true);
    }
}
