package ecgs.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File-chooser filter for grammar, data and learner files, chosen by Filtertype or by a single
 * extension.
 */
public class ECGFileFilter extends FileFilter  {
  
  /** supported extensions for grammar files */
  public final static String ecg = "ecg";
  public final static String cxn = "cxn";
  public final static String sch = "sch";
  public final static String grammar = "grm";

  /** supported extensions for data files */
  public final static String tokens = "tok";
  public final static String rawdata = "dat";
  /** corpora written by the corpus tools, and CHAT transcripts */
  public final static String corpus = "corpus";
  public final static String transcript = "cha";
    
  /** supported extensions for learner files */
  public final static String learner = "lrn";

  /** type of file to use for filter: FILE uses local extension,
      GRAMMAR grammar extensions, DATA data extensions, LEARNER learner
      extensions, NONE any extension */
  public enum Filtertype { GRAMMAR, DATA, FILE, LEARNER, NONE };
  
  Filtertype ftype;
  String extension = "";

  /**
   * The extension is given without the dot and must be lowercase to match, because getExtension
   * lowercases what it returns.
   */
  public ECGFileFilter (String ext) { this.ftype = Filtertype.FILE; extension = ext; }

  public ECGFileFilter (Filtertype ft) { this.ftype = ft; }
  
  public boolean accept (File f) { return acceptECGFile (f, ftype, extension); }

  /**
   * Applies only to non-directories, because directories are tested before this (only CVS is
   * refused there).
   */
  private static boolean invalidFilename(String fname) {
    return (fname.endsWith("~") || fname.equals("CVS"));    
  }

  private static boolean validGrammarExtension (String s) {
    return (s.equals(ecg) || s.equals(cxn) || s.equals(sch) || s.equals(grammar));
  }
  private static boolean validDataExtension (String s) {
    return (s.equals(tokens) || s.equals(rawdata) || s.equals(corpus) || s.equals(transcript));
  }
  private static boolean validLearnerExtension (String s) {
    return (s.equals(learner));
  }
      
  public static boolean acceptECGFile (File f, Filtertype ft) {
    return acceptECGFile (f, ft, "");
  }

  /**
   * Directories other than CVS pass, so a chooser can navigate and readECGFiles can recurse into
   * them; a file with no extension is rejected even for NONE.
   */
  public static boolean acceptECGFile (File f, Filtertype ft, String e) {
    String fname = f.getName();
    if (f.isDirectory()) return !fname.equals("CVS");
    if (invalidFilename(fname)) return false;
    String ext = Input.getExtension(f);
    
    if (ext!=null)
      switch (ft) {
        case GRAMMAR:  return validGrammarExtension(ext);
        case DATA:     return validDataExtension(ext);
        case FILE:     return ext.equals(e);
        case LEARNER:  return validLearnerExtension(ext);
        case NONE:     return true;
      }

    // Reached only when the file has no extension.
    return false;
  }
  
  /**
   * LEARNER and NONE filters fall through to the last message.
   */
  public String getDescription() {
    if (ftype==Filtertype.FILE)   return "Files with extension: "+extension;
    if (ftype==Filtertype.GRAMMAR) return "Files with extensions: .ecg, .cxn, .sch";
    if (ftype==Filtertype.DATA) return "Files with extensions: .dat, .tok, .corpus, .cha";
    return "No description (faulty filter type)";
  }
  
}
