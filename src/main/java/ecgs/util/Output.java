package ecgs.util;

import java.io.PrintStream;

/** Several utilities for handling generic output **/
public class Output {
    
    /** Separator strings for plain text and HTML output */
    public static String SEPARATOR = "-------------------------------------------------------------\n";
    public static String HTML_SEPARATOR = "<HR width=\"100%\">";
    /** Get the separator, either HTML or plain text */
    public static String getSeparator(boolean html) {
        if (html) return HTML_SEPARATOR;
        else return SEPARATOR;
    }
    
    /** Get the newline, either HTML or plain text */
    public static String getNewline(boolean html) {
        if (!html) return Consts.NEW_LINE;
        else return "<BR>";
    }
    
    /** Get the tab, either HTML or plain text */
    public static String getTab(boolean html) {
        if (!html) return "\t";
        else return "<UL>";
    }

    /** The default verbosity level */
    protected static int verbosityLevel = 5;
    /** The previous level of verbosity */
    private static int previousVerbosityLevel;
    static boolean superVerbose = false;
    /** The indent level */
    protected static int indentLevel = 0;
    protected static String defaultIndent = "    ";
    
    public static int getVerbosityLevel() { return verbosityLevel; }
    public static int getIndentLevel() { return indentLevel; }

    boolean debug = false;
    boolean brief = false;
    boolean verbose = false;

    public Output() {
        debug = false;
        brief = false;
        verbose = false;
    }

    public void setDebug(boolean b) { debug = b; }
    public void setBrief(boolean b) { brief = b; }
    public void setVerbose(boolean b) { verbose = b; }

    /**
     * Set the verbosity level and indent appropriately
     * @param triggerLevel the level of verbosity that will cause this to turn off output
     */
    public static void suppressOutput(int triggerLevel) {
        // Pair this with unsuppressOutput using the same triggerLevel (0 or more). The suppressing
        // branch leaves verbosity 0, which unsuppressOutput(triggerLevel) restores. The other
        // branch only indents, and the matching call undoes it with decIndent.
        if (verbosityLevel<=triggerLevel) suppressOutput();
        else incIndent();
    }

    /**
     * Unset the verbosity level and indent appropriately
     * @param triggerLevel the level of verbosity that will cause this to turn on output
     */
    public static void unsuppressOutput(int triggerLevel) {
        if (verbosityLevel<=triggerLevel) unsuppressOutput();
        else decIndent();
    }

    /** Turn off any logging */
    public static void suppressOutput() {
        // Only one earlier level is kept. Calling this twice before unsuppressOutput saves 0 the
        // second time.
        previousVerbosityLevel = verbosityLevel;
        verbosityLevel = 0;
    }

    /** Restore the previous verbosity level */
    public static void unsuppressOutput() {
        verbosityLevel = previousVerbosityLevel;
    }

    /** Increment the verbosity level */
    public static void incVerbosity() {
        verbosityLevel++;
    }

    /** Decrement the verbosity level */
    public static void decVerbosity() {
        verbosityLevel--;
    }

    /** Set the verbosity level and return the old level */
    public static int verbosityLevel(int level) {
        int oldLevel = verbosityLevel;
        verbosityLevel = level;
        return oldLevel;
    }
    
    /** Increment the indent level */
    public static void incIndent() {
        indentLevel++;
    }

    /** Decrement the indent level */
    public static void decIndent() {
        indentLevel--;
    }

    /** Set the indent level and return the old level */
    public static int indentLevel(int level) {
        int oldLevel = indentLevel;
        indentLevel = level;
        return oldLevel;
    }

    /** Write an indented message at level 1. */
    public static void write(String message) {
        // Printed only at verbosity 1 or more. The text is indented here by writeStr and again
        // inside write(int, String).
        write(1,writeStr(message));
    }

    /** Write message only if current level is >= message level */
    public static void write(int level, String message) {
        // While suppressed (verbosity 0), messages of level 0 or below still print.
        if (level<=verbosityLevel) {
            System.out.println(writeStr(level,message));
        }
    }
    
    public static String writeStr(String message) {
        return writeStr(0, message);
    }

    public static String writeStr(int level, String message) {
        // Returns "" when filtered out; logMsg relies on that to skip its newline.
        if (level<=verbosityLevel) {
            return indent(message);
        }
        else return "";
    }
    
    static String spacer(int len) {
        return multiplyString(" ",len);
    }
    
    static String spacer(int len, String increment) {
        return multiplyString(increment,len);
    }
    
    public static String multiplyString(String base, int copies) {
        StringBuffer ret = new StringBuffer();
        for (int i=0;i<copies;i++) ret.append(base);
        return ret.toString();
    }
    
    public static String indent(String old) {
        return indent(old,1,defaultIndent);
    }
    
    public static String indent(String old, int level) {
        return indent(old,level,defaultIndent);
    }
    
    public static String indent(String old, String increment) {
        return indent(old,1,increment);
    }
    
    public static String indent(String old, int level, String increment) {
        // The number of copies is indentLevel + level. For example indentLevel 1 and level 1 with
        // the default increment give 8 spaces. A total of 0 or less gives no indent.
        String indent = spacer((indentLevel+level),increment);
        // The increment is used as a regex replacement string, so '$' or '\' in it are interpreted
        // rather than copied.
        String ret = old.replaceAll("\n","\n"+indent);
        // Without this the result would end in a dangling indent after the last newline. trim also
        // drops the message's own leading whitespace: "  a\nb\n" at 4 spaces gives "    a\n
        // b\n".
        if (old.endsWith("\n")) {
            return indent+ret.trim()+"\n";
        }
        return indent+ret;
    }

    /** Print a message to System.out without a newline. */
    public static void logMsg(String s) {
        System.out.print( s );
    }
    
    public static void logMsg(String msg, PrintStream log) {
        logMsg(0,msg,log,true);
    }
    
    public static void logMsg(int i, String msg, PrintStream log) {
        logMsg(i,msg,log,true);
    }
    
    public static void logMsg(int i, String msg, PrintStream log, boolean nl) {
        String m = writeStr(i,msg);
        // Filtered messages produce nothing at all, not even a blank line.
        if (nl && !m.equals("")) m = m+'\n';
        log.append(m);
    }

    public void debugMsg(String s) {
        if (debug) System.out.println(s);
    }
    
    /**
     * These manual checks run only from main.
     */
    private void testIndent() {
        System.out.println("Testing indentation");
        String test = "The cat in the hat.\nAte a big rat.";
        System.out.println("Basic: ");
        System.out.println(test);
        System.out.println("Indented: ");
        System.out.println(indent(test));
        System.out.println(indent(test,2));
        System.out.println(indent(test,3));
        System.out.println("Different increment: ");
        System.out.println(indent(test,"\t"));
        System.out.println(indent(test,2,"\t"));
        System.out.println(indent(test,3,"\t"));
        System.out.println(indent(test,"    "));
        System.out.println(indent(test,2,"    "));
        System.out.println(indent(test,3,"    "));
    }
    
    private void testMsg() {
        System.out.println("Testing Debug/Log msg");
        System.out.print("Debug is "+debug+": ");
        debugMsg("This shouldn't be printed.");
        debug = true;
        System.out.print("\nNow Debug is "+debug+", so this SHOULD be printed: ");
        logMsg("Yes!\n");
    }

    public static void main(String[] argv) {
        System.out.println("Testing Utilities");
        Output out = new Output();
        out.testIndent();
        out.testMsg();
    }
    
}
