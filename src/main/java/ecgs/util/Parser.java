package ecgs.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is a Parser class that wraps a StreamTokenizer. It contains heuristics that are useful for handling user input.
 * 
 */
public class Parser {

    // Get some useful tokens from the StreamTokenizer
    private static int WORD = StreamTokenizer.TT_WORD;
    /**
     * Same values as StreamTokenizer.TT_WORD and TT_NUMBER.
     */
    private static int NUMBER = StreamTokenizer.TT_NUMBER;

    boolean verbose = false; // Should we print out the tokens that are
                             // returned?
    boolean eolsig = false; // Should we need to parse newlines?
    protected StreamTokenizer in;
    protected BufferedReader br;

    // Load an input stream
    public void setup (InputStream input) {
        // The tokenizer and getLine share this BufferedReader. After a word the tokenizer may have
        // read one character past it, so getLine continues from there.
        br = new BufferedReader(new InputStreamReader(input));
        in = new StreamTokenizer(br);
        setupTokenizer(in);
    }

    // Load a file.
    public void setup(String filename) throws FileNotFoundException {
        setup(new FileInputStream(filename));
    }

    // Take a string as the input
    public void stringSetup(String str) {
        in = new StreamTokenizer(new StringReader(str));
        // br is not set for string input, so getLine and getBufferedReader still refer to any
        // earlier stream, or to null.
        setupTokenizer(in);
    }

    // Do some simple configuration of the StreamTokenizer
    private void setupTokenizer(StreamTokenizer t) {
        // These settings add to StreamTokenizer's defaults, which already parse numbers, treat
        // letters as word characters and make '/' a comment character.
        t.eolIsSignificant(eolsig);
        t.wordChars('_', '_');
        t.slashSlashComments(true);
    }

    // Allow file paths to be parsed
    public void enablePathParsing() {
        // StreamTokenizer checks the number flag before the word flag, and the word flag before
        // comments. A token starting with '.' or '-' still goes to number parsing first. One
        // starting with '/' becomes a word, so "//" no longer starts a comment.
        in.wordChars('/', '/');
        in.wordChars('.', '.');
        in.wordChars('-', '-');
    }

    public void wordChar(char c) {
        in.wordChars(c, c);
    }

    public void setVerbose(boolean b) {
        verbose = b;
    }

    /**
     * Takes effect only at the next setup or stringSetup, because eolsig is read when the
     * tokenizer is created.
     */
    public void setEOLSignificance(boolean b) {
        eolsig = b;
    }

    // Print the current token.
    public void printCurrent() {
        String type = (in.ttype == WORD ? "WORD" : in.ttype == NUMBER ? "NUMBER" : String.valueOf((char) in.ttype));
        System.out.println("Parsed token: " + type + " " + in.sval + " " + in.nval);
    }

    // Grab the next token.
    private int getToken() throws IOException {
        int res = in.nextToken();
        if (verbose)
            printCurrent();
        return res;
    }

    // Get a list of tokens between parentheses; the parentheses are not included in the list.
    public Vector getList() throws ParseException, IOException {
        return getList('(', ')');
    }

    // Get a list of tokens between the specified braces; the braces are not included in the list.
    public Vector getList(char left, char right) throws ParseException, IOException {
        parseChar(left);
        return getList(right);
    }

    // Get a list with the option of it being empty
    public Vector getOptionalList() throws ParseException, IOException {
        return getOptionalList('(', ')');
    }

    public Vector getOptionalList(char left, char right) throws ParseException, IOException {
        if (tryChar(left))
            return getList(right);
        else
            return new Vector<>();
    }

    // Get a series of tokens, up to the close character.
    private Vector<String> getList(char right) throws ParseException, IOException {
        // Nesting is not tracked, so the first 'right' character ends the list. Commas are
        // dropped, words are kept as text and other characters become one-character strings.
        Vector<String> res = new Vector<>();

        while (true) {
            // We keep getting unless we hit the right thing
            if (getToken() == WORD)
                res.addElement(in.sval);
            // We ignore commas.
            else if (in.ttype == ',') {
            }
            else if (in.ttype == right) {
                return res;
            }
            else if (in.ttype == StreamTokenizer.TT_EOF)
                throw new ParseException("Expected " + right + ", got end of input");
            else
                res.addElement(new Character((char) in.ttype).toString());
        }
    }

    // Helper functions to move back and forth from Vectors to arrays.
    String[] stringArray(Vector vec) {
        String[] res = new String[vec.size()];
        for (int i = 0; i < vec.size(); i++)
            res[i] = vec.get(i).toString();
        return res;
    }

    /** Does a word match the specified string? */
    public boolean parseWord(String w) throws ParseException, IOException {
        // A mismatch still consumes the token; tryWord pushes it back.
        if (getToken() != WORD || !in.sval.equals(w)) {
            throw new ParseException(errorString(w));
        }
        return true;
    }

    /** Does a character match the specified char? */
    public boolean parseChar(char c) throws ParseException, IOException {
        if (getToken() == c)
            return true;
        else {
            throw new ParseException(errorString(new Character(c)));
        }
    }

    /**
     * Does a character match one of the characters in the specified String?
     */
    public boolean parseChar(String w) throws ParseException, IOException {
        char c = (char) getToken();
        if (w.indexOf(c) != -1)
            return true;
        throw new ParseException(errorString(w));
    }

    /**
     * Does a character match the characters of the ASCII string?
     */
    public boolean parseSymbol(String s) throws ParseException, IOException {
        // Each character is its own token, so whitespace between them is accepted: "- >" matches
        // "->". On a mismatch the earlier characters stay consumed.
        for (int i = 0; i < s.length(); i++)
            parseChar(s.charAt(i));
        return true;
    }

    /**
     * Does an occurence of the string appear? If not, pushback the token and return false.
     */
    public boolean tryWord(String w) throws IOException {
        try {
            parseWord(w);
            return true;
        } catch (ParseException e) {

        }
        // StreamTokenizer holds only one pushed-back token. This works because parseWord reads
        // exactly one.
        in.pushBack();
        return false;
    }

    /**
     * Does an occurence of the character appear? If not, pushback the token and return false.
     */
    public boolean tryChar(char c) throws IOException {
        try {
            parseChar(c);
            return true;
        } catch (ParseException e) {

        }
        in.pushBack();
        return false;
    }

    /**
     * Does one of the chars in the specified string appear? If not, pushback the token and return false.
     */
    public boolean tryChar(String w) throws IOException {
        try {
            parseChar(w);
            return true;
        } catch (ParseException e) {

        }
        in.pushBack();
        return false;
    }

    /** Do we have a number in the next token? Pushback! */
    public boolean hasNumber() throws IOException {
        boolean res;
        if (getToken() == NUMBER)
            res = true;
        else
            res = false;
        // The token is pushed back whatever it was, so the next read sees it again.
        in.pushBack();
        return res;
    }

    /**
     * Get the next token as a converted (if necessary) object.
     */
    public Object getNext() throws IOException {
        // Numbers become Double, the words true and false become Boolean, other words stay String,
        // and any other token is returned as a Character of its type code.
        int tok = getToken();
        if (tok == NUMBER)
            return new Double(in.nval);
        else if (tok == WORD)
            if (in.sval.equals("true")) return new Boolean(true);
            else if (in.sval.equals("false")) return new Boolean(false);
            else return in.sval;
        else
            return new Character((char) tok);
    }

    // Get the next token as a numeric
    public double getNumber() throws ParseException, IOException {
        if (getToken() != NUMBER) {
            throw new ParseException(errorString("number"));
        }
        return in.nval;
    }

    // Get the next token as a word
    public String getWord() throws ParseException, IOException {
        if (getToken() != WORD) {
            throw new ParseException(errorString("word"));
        }
        return in.sval;
    }

    // Get the next token as a character
    public char getChar() throws ParseException, IOException {
        int res = getToken();
        // Excludes EOF, word and number codes. TT_EOL is 10, though, so with significant newlines
        // this returns '\n'.
        if (res > 0)
            return (char) res;
        throw new ParseException(errorString("character"));
    }

    // Check if the input is finished.
    public boolean finished() throws IOException {
        if (getToken() == StreamTokenizer.TT_EOF)
            return true;
        in.pushBack();
        return false;
    }

    // Check if we are at EOL
    public boolean atEOL() throws IOException {
        if (getToken() == StreamTokenizer.TT_EOL)
            return true;
        in.pushBack();
        return false;
    }

    void write(String s) {
        System.out.println(s);
    }

    /**
     * Construct an exception string for generating error messages
     */
    String errorString(Object expected) {
        Object got;
        // Describes the current token, so call it right after the failed read.
        if (in.ttype == WORD)
            got = in.sval;
        else if (in.ttype == NUMBER)
            got = new Double(in.nval).toString();
        else
            got = new Character((char) in.ttype).toString();

        return "Expected " + expected.toString() + ", got " + got.toString();
    }

    public StreamTokenizer getStreamTokenizer() {
        return in;
    }

    public BufferedReader getBufferedReader() {
        return br;
    }

    public String getLine() throws IOException {
        return br.readLine();
    }

    public static String[] parseStringList(String s) {
        Vector<String> vec = new Vector<String>();
        // StringTokenizer skips empty fields and does not trim. "a,,b" gives ["a","b"], "a, b"
        // gives ["a"," b"], and "" gives an empty array.
        StringTokenizer st = new StringTokenizer(s, ",");
        while (st.hasMoreTokens())
            vec.add(st.nextToken());
        String[] res = new String[vec.size()];
        for (int i = 0; i < vec.size(); i++)
            res[i] = vec.get(i);
        return res;
    }
}
