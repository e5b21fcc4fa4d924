/*
 * Gives each token of the grammar-file language a distinct integer code, one constant per keyword,
 * punctuation mark or token class. Code that reads a grammar file uses these codes to identify
 * tokens, so each value must stay unique within this class.
 */
package ecgs.ecgreader;

public class sym {
    public final static int CONSTITUENTS =               20;

    public final static int SCHEMA =                      5;

    public final static int ROLES =                      17;
    public final static int LP =                         22;
    public final static int RP =                         23;

    public final static int IDENTIFIER =                 28;
    public final static int IDENTIFY =                   13;
    public final static int APPENDATOM =                 18;
    public final static int AS =                         15;

    public final static int CONSTRUCTION =                2;
    public final static int COLON =                      10;
    public final static int OF =                         16;

    public final static int SUBCASE =                     3;

    public final static int FORM =                        6;
    public final static int APPENDSLOT =                 19;

    public final static int CONSTRUCTIONAL =              4;
    public final static int LB =                         24;

    public final static int CONSTRAINTS =                27;
    public final static int RB =                         25;

    public final static int COMMA =                      11;

    /**
     * EOF is 0 and error is 1, the only two codes here that do not name a word or symbol of the
     * grammar language.
     */
    public final static int EOF =                         0;

    /**
     * These names match the "before" and "meets" form-constraint operators that
     * Recognizer.checkFormConstraints accepts.
     */
    public final static int BEFORE =                      8;
    public final static int LEVEL =                      21;

    public final static int error =                       1;
    /**
     * STR, at 29, and IDENTIFIER, at 28, are the two highest codes in this class.
     */
    public final static int STR =                        29;

    public final static int ASSIGN =                     12;
    public final static int MEETS =                       9;
    public final static int EVOKESBLOCK =                26;
    public final static int EVOKES =                     14;
    public final static int MEANING =                     7;
}
