package ecgs.util;

/**
 * Formats doubles to a shared, static number of significant digits, truncating instead of
 * rounding.
 */
public class Fmt  {
  
  private static int sigDigits = 3;
  
  public static void setSigDigits(int sd) {
    if (sd >= 1) sigDigits = sd;
    else {
      System.err.println("Warning: Fmt cannot set sigDigits to "+sd);
    }
  }
  
  /**
   * Swaps the shared setting for one call and then restores it; if sigdig is below 1 the previous
   * setting stays and is used.
   */
  public static String dbl(double d, int sigdig) {
    int previous = getSigDigits();
    setSigDigits(sigdig);
    String str = dbl(d);
    setSigDigits(previous);
    return str;
  }
    
  public static int getSigDigits() {
    return sigDigits;
  }
  
  public static String dbl(double d) {
    String s = (new Double(d)).toString();
    if (s.equals("NaN") || 
        s.equals("Infinity") || 
        s.equals("-Infinity"))
      return s;
    s = s.toLowerCase();
    // Scientific form: the mantissa is cut to sigDigits digits, e.g. "1.23456e-22" with 3 gives
    // "1.23e-22", and with 1 gives "1e-22".
    if (s.indexOf('e')>=0) {
      
      // e.g. "-5.03129832e-22"
      boolean neg = s.charAt(0) == '-';
      String negStr = neg ? "-" : "";      
      int wholeIndex = neg?1:0;
      int expIndex = s.indexOf('e');
      String wholeStr = s.substring(wholeIndex,wholeIndex+1);
      String fracStr = "";
      if (sigDigits > 1)
        fracStr = s.substring(wholeIndex+1,Math.min(expIndex, wholeIndex+sigDigits+1));
      String expStr = s.substring(expIndex);
      return negStr + wholeStr + fracStr + expStr;
    }
    // e.g. "-5023.129832"
    boolean neg = s.charAt(0) == '-';
    String negStr = neg ? "-" : "";
    int wholeIndex = neg?1:0;
    int decIndex = s.indexOf('.');
    if (decIndex < 0) {  // if no decimal point, add one to end for later 
      decIndex = s.length();
      s = s + ".0";
    }
    // E.g. "5023.129832" with 3 digits: the whole part becomes "5020" and no decimals remain,
    // giving "5020".
    StringBuffer wholeStrB = new StringBuffer(s.substring(wholeIndex,decIndex));
    StringBuffer fracStrB = new StringBuffer(s.substring(decIndex));
    // truncate whole-part digits beyond the significant ones
    for (int i=sigDigits; i < decIndex-wholeIndex; i++)
      wholeStrB.setCharAt(i, '0');      
    // now figure out how many decimal places to keep..
    // remainDigits is the number of fractional digits to keep
    int remainDigits;
    // A leading 0 does not count as a digit, so "0.0123" keeps 3 decimals ("0.012"), while
    // "12.3456" keeps 1 ("12.3").
    if (wholeStrB.charAt(0) == '0') 
      remainDigits = sigDigits;         // whole part leading 0, so really only sigDigits digits
    else
      remainDigits = Math.max(0, sigDigits - (decIndex-wholeIndex));
    // number of chars to keep: remainDigits + plus one for '.'
    int charsToKeep = remainDigits > 0 ? remainDigits + 1 : 0;
    // limit to actual chars left in number (account for '.')
    fracStrB.setLength(Math.min(charsToKeep,s.length()-decIndex));
    return negStr + wholeStrB + fracStrB;
  }
  
  /**
   * Reads the mantissa and the exponent separately, in either case, e.g. "1.5E3" gives 1.5 * 10^3
   * = 1500.0; a non-integer exponent throws NumberFormatException.
   */
  public static double getDbl(String s) {
    s = s.toLowerCase();
    int idx = s.indexOf('e');
    
    if (idx >= 0) {
      double mantissa = Double.valueOf(s.substring(0, idx)).doubleValue();
      int exponent = Integer.parseInt(s.substring(idx+1));    
      return mantissa * Math.pow(10, exponent);
    }    
    return Double.valueOf(s).doubleValue();
  }
}
