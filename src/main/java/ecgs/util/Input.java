package ecgs.util;

import ecgs.ecgreader.ECGReader;
import ecgs.ecgreader.Yylex;
import ecgs.formalism.Grammar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Vector;

import java_cup.runtime.Symbol;

public class Input {
  /** return grammar file name without appended extension */
  public static String removeExtension(File f) {
    return StringUtil.discardSuffixPostSeparator(f.getName(), '.');
  }
  
  /** get extension (if .'s allowed for words, 
   *  may be wrong if there are multiple periods) */
  public static String getExtension(File f) {
    // Lowercased so that extension checks match regardless of case; null passes through when there
    // is no extension.
    String s =  StringUtil.getSuffixPostSeparator(f.getName(), '.');
    if (s != null)
      return s.toLowerCase();
    return s;
  }
  
  public static Grammar readGrammar(String fname) {
    return readGrammar(new File(fname));
  }
  
  public static Grammar readGrammar(File file) {
    return readGrammar(file,System.out);
  }

  public static Grammar readGrammar(String fname, PrintStream log) {
    return readGrammar(new File(fname),log);
  }
  
  public static Vector<Object> readECG(String input, PrintStream log) {
    Vector<Object> v = new Vector<Object>();
    callJCUP(v,input,log);
    return v;
  }

  // read in collection of ECG files from a directory, produce grammar
  // using all ECG files found in the directory (recursively down)
  public static Grammar readGrammar(File file, PrintStream log) {
    Vector<Object> g = readECGFiles(file, null, log);
    // The grammar is named after the file or directory given, and its absolute path is recorded.
    Grammar gr = new Grammar(file.getName(),g);
    gr.setPath(file.getAbsolutePath());
    return gr;
  }
  
  // read an ECG code file, or the ECG code files in a directory (recursively),
  // and return them as a vector of grammar statements 
  private static Vector<Object> readECGFiles(File file, Vector<Object> grammar, PrintStream log) {
    if (grammar == null) 
      grammar = new Vector<Object>();
    // A path that does not exist yields an empty vector with no message.
    if (file.exists()) {
      if (file.isFile()) {  // regular file -- call grammar reader and accumulate in result vector
        Output.logMsg(3,"Verifying ECG file: " + file.getName(),log);
        callJCUP(grammar,file,log);
      } else if (file.isDirectory()) {  // directory -- recursively call readECGFiles
        // A CVS directory given directly only loses its log line; it is still scanned.
        if (!file.getName().equals("CVS"))
          Output.logMsg(3,"Verifying directory: " + file.getName(),log);
        // Only entries passing the GRAMMAR filter are read, so subdirectories other than CVS are
        // entered; each nesting level indents the log one more step, undone after the call.
        File[] flist = file.listFiles();
        for (int i=0; i<flist.length; i++) {
          File f = flist[i];
          if (ECGFileFilter.acceptECGFile(f,ECGFileFilter.Filtertype.GRAMMAR)) {
            Output.incIndent();
            readECGFiles(f,grammar, log);
            Output.decIndent();
          }
        }
        return grammar;
      }
    }
    return grammar;
  }

  
  // call JCUP parser on BufferedReader for ECG code and add extracted symbols
  // to vector of grammar statements 
  static void callJCUP(Vector<Object> grammar, Reader r, String name, PrintStream log) {
    Symbol ecgrtree = null;
    Yylex scanner = new Yylex( new BufferedReader(r) );
    // The name is set on both scanner and parser so that both report it in errors.
    scanner.file = name;   // for error reporting
    ECGReader ecgr = new ECGReader( scanner );
    ecgr.file = name;      // for error reporting
    // Parser output goes to log during the parse; System.out is restored afterwards, on success or
    // failure.
    PrintStream oldOut = System.out;
    try {
      System.setOut(log);
      ecgrtree = ecgr.parse();
    } catch (Exception e) {
      System.setOut(oldOut);
      e.printStackTrace();
      Output.logMsg("Syntax problem in file " + name + ": " + e.toString(),log);
    }
    System.setOut(oldOut);
    // Statements are added only when the parser reports no syntax errors, so a file with errors
    // adds nothing.
    if (ecgr.syntaxErrorsInFile)
      Output.logMsg("Syntax errors in " + name + "; verification ending.",log);
    else {
      if (grammar == null)
        Output.write("Null grammar");
      grammar.addAll((Vector<Object>)ecgrtree.value);
    }
  }

  // call JCUP parser on file
  static void callJCUP(Vector<Object> grammar, File file, PrintStream log) {
    // The file is closed once it is parsed.
    try (FileReader fr = new FileReader(file)) {
      // A missing file prints a stack trace and leaves the vector unchanged.
      callJCUP(grammar,fr,file.getName(),log);
    } catch (java.io.IOException e) {
      e.printStackTrace();
    }
  }

  // call JCUP parser on string
  static void callJCUP(Vector<Object> grammar, String s, PrintStream log) {
    // Errors in string input are reported under the name "input string".
    StringReader sr = new StringReader(s);
    callJCUP(grammar,sr,"input string",log);
  }
  
  public static HashMap readFeatVals (String str) {
    return readFeatVals(str, null);
  }
  
// read in features and values (in list such as [feat1 = val1, feat2 = val2]
// add to input hashmap (or returned one if none given)
  public static HashMap<String,String> readFeatVals(String str, HashMap<String,String> hm) {
    // The given map is updated in place and returned; a new one is made only when it is null.
    if (hm == null)
      hm = new HashMap<String,String>();
    NestedStreamTokenizer input =
      new NestedStreamTokenizer(new StringReader(str),true,true,false);
    // Keeps quotes and plus signs inside words, so such values stay a single token.
    input.wordChars((int)'\'',(int)'\'');  // make single quote a word character
    input.wordChars((int)'+',(int)'+');  // make plus sign a word character
    try {
      int token = input.nextToken();
      // Reads pairs until end of line or stream, or up to a malformed pair (the pairs read so far
      // are kept); a repeated feature keeps its last value.
      while ((token != NestedStreamTokenizer.TT_EOL) && (token != NestedStreamTokenizer.TT_EOF)) {
        Vector featval = readFeatVal(input,token);
        if (featval.size() < 2) break;
        String feat = (String)featval.elementAt(0);
        String val = (String)featval.elementAt(1);
        String oldval = hm.get(feat);
        if (oldval == null)
          Assert.debug(4, "Inserting new feat-val: " + feat + " = " + val);
        else 
          if (!oldval.equals(""))  // if there was an old val that wasn't just because the feat was not previously seen
            Assert.debug(4,"Replacing existing value of " + feat + " (" + hm.get(feat) + ") with " + val);
        hm.put(feat,val);  // replace with new value (or add new feature)
        token = input.nextToken();
      }
    } catch (java.io.IOException e) {
      System.err.println("Reading featvals exception: " + e.getMessage());
    }
    return hm;
  }
  
// read in feat-val pair
// vector returned has 0 = feat, 1 = val
  public static Vector<String> readFeatVal(NestedStreamTokenizer input, int token) {
    // The vector is left empty at end of line or stream, or when an error is printed.
    Vector<String> v = new Vector<String>();
    try {
      if ((token != NestedStreamTokenizer.TT_EOL) && (token != NestedStreamTokenizer.TT_EOF)) {
        if (token == NestedStreamTokenizer.TT_WORD) {
          String feat = input.sval;   // feature name
          Assert.debug(4,"Feat is: " + feat);
          // The feature name must be followed directly by '='.
          token = input.nextToken(); // remove the '='
          if (token != '=')
            throw new java.io.IOException("expected '=' and got " + input.sval);
          token = input.nextToken(); // get value for feature
          Assert.debug(4,"Token is: " + input.sval);
          String val;
          if ((token == NestedStreamTokenizer.TT_WORD) || 
              (token == NestedStreamTokenizer.TT_NESTED) ||  // a nested block, read as a string
              (token == '\"') || (token == '\'')) {
            val = input.sval;
            Assert.debug(4,"val is: " + val);
          } else if (token == NestedStreamTokenizer.TT_NUMBER) {
            // Numbers are truncated to int, e.g. 2.7 becomes "2".
            val = (new Integer((int)input.nval)).toString();
            Assert.debug(5,"Got number: " + val);
          } else
            throw new java.io.IOException("expected value");

          v.addElement(feat);
          v.addElement(val);
        } else
          throw new java.io.IOException("expected feature name");
      }
    } catch (java.io.IOException e) {
      System.err.println("Reading featval exception: " + e.getMessage());
    }
    return v;
  }

  // Stringize the extracted features and values
  public static String extractFeat(Vector featval) {
    return (String)featval.elementAt(0);
  }
  public static String extractVal(Vector featval) {
    return (String)featval.elementAt(1);
  }

  /**
   * The first argument is read as a feature list, the second as one pair; failures on the second
   * print nothing.
   */
  public static void main(String argv[]) {
    System.out.println("Testing Utilities: Input.java");
    if (argv.length >= 1) {
      HashMap h = readFeatVals(argv[0],null);
      System.out.println("Got featvals: " + h.toString());
    }
    if (argv.length >= 2) {
      try {
        NestedStreamTokenizer input = new NestedStreamTokenizer(new StringReader(argv[1]));
        int token = input.nextToken();
        Vector v = readFeatVal(input,token);
        System.out.println("Got featval: " + v.toString());
      } catch (Exception e) {
      }
    }
  }

}
