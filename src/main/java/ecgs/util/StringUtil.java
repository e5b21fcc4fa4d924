package ecgs.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/** Static helpers for cutting and joining strings. */
public class StringUtil {

    /** The text after the last sep, or null if s holds no sep ("ecgs.util.Misc" gives "Misc"). */
    public static String getSuffixPostSeparator(String s, char sep) {
        int i = s.lastIndexOf(sep);
        return (i < 0) ? null : s.substring(i + 1);
    }

    /** The text before the last sep, or the whole of s if it holds no sep. */
    public static String discardSuffixPostSeparator(String s, char sep) {
        int i = s.lastIndexOf(sep);
        return (i < 0) ? s : s.substring(0, i);
    }

    /** The items joined with sep between them. */
    public static String makeString(List l, String sep) {
        return makeString(l, 0, sep);
    }

    /** The items from index from on, joined with spaces. */
    public static String makeString(List l, int from) {
        return makeString(l, from, " ");
    }

    /** The items from index from on, joined with sep between them. */
    public static String makeString(List l, int from, String sep) {
        StringBuffer sb = new StringBuffer();
        for (int i = from; i < l.size(); i++) {
            if (i > from) sb.append(sep);
            sb.append(l.get(i));
        }
        return sb.toString();
    }

    /**
     * The line without its comment. A comment starts with "//" at the start of the line or after
     * white space, so a "//" inside a word or a bracket such as [//] stays.
     */
    public static String removeComment(String s) {
        int i = s.indexOf("//");
        while (i > 0 && !Character.isWhitespace(s.charAt(i - 1)))
            i = s.indexOf("//", i + 1);
        return (i < 0) ? s : s.substring(0, i);
    }

    /** The first character, or '\0' for the empty string. */
    public static char getFirst(String s) {
        return s.isEmpty() ? '\0' : s.charAt(0);
    }

    /** The index of the first character of s found in chars, or s.length() if none is. */
    public static int indexOfMultiple(String s, String chars) {
        int i = 0;
        while (i < s.length() && chars.indexOf(s.charAt(i)) < 0)
            i++;
        return i;
    }

    /** The index of the first character of s in the range lo..hi, or s.length() if none is. */
    public static int indexOfMultiple(String s, char lo, char hi) {
        int i = 0;
        while (i < s.length() && (s.charAt(i) < lo || s.charAt(i) > hi))
            i++;
        return i;
    }

    /** s without the leading run of characters found in chars. */
    public static String discardPrefix(String s, String chars) {
        int i = 0;
        while (i < s.length() && chars.indexOf(s.charAt(i)) >= 0)
            i++;
        return s.substring(i);
    }

    /** s without the trailing run of characters found in chars. */
    public static String discardSuffix(String s, String chars) {
        int i = s.length();
        while (i > 0 && chars.indexOf(s.charAt(i - 1)) >= 0)
            i--;
        return s.substring(0, i);
    }

    /** The part of s from the first c on (c included), or "" if s holds no c. */
    public static String discardUntilChar(String s, char c) {
        return discardUntilChar(s, String.valueOf(c));
    }

    /** The part of s from the first character found in chars on (included), or "" if none is. */
    public static String discardUntilChar(String s, String chars) {
        return s.substring(indexOfMultiple(s, chars));
    }

    /** The part of s from the first character in lo..hi on (included), or "" if none is. */
    public static String discardUntilChar(String s, char lo, char hi) {
        return s.substring(indexOfMultiple(s, lo, hi));
    }

    /** The part of s before the first character found in chars, or the whole of s if none is. */
    public static String consumeUntilChar(String s, String chars) {
        return s.substring(0, indexOfMultiple(s, chars));
    }

    /** The part of s before the first character in lo..hi, or the whole of s if none is. */
    public static String consumeUntilChar(String s, char lo, char hi) {
        return s.substring(0, indexOfMultiple(s, lo, hi));
    }

    /** The trimmed text between the first '(' and the last ')'. */
    public static String getParenthetical(String s) {
        int start = s.indexOf('(') + 1;
        int end = s.lastIndexOf(')');
        if (end < start) end = s.length();
        return s.substring(start, end).trim();
    }

    /** The first white-space separated word, or "" if there is none. */
    public static String getFirstWord(String s) {
        StringTokenizer st = new StringTokenizer(s);
        return st.hasMoreTokens() ? st.nextToken() : "";
    }

    /** The white-space separated words of s. */
    public static List<String> stringToList(String s) {
        List<String> l = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(s);
        while (st.hasMoreTokens())
            l.add(st.nextToken());
        return l;
    }

    /** The number of white-space separated words in s. */
    public static int numTokens(String s) {
        return new StringTokenizer(s).countTokens();
    }

    /** s with its first letter in upper case. */
    public static String capitalize(String s) {
        if (s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * "feat=val", with val in double quotes (backslash before \ and ") unless it is a plain
     * word, so that Input.readFeatVals reads the pair back.
     */
    public static String featvalToString(String feat, String val) {
        if (val.matches("[A-Za-z0-9._-]+"))
            return feat + "=" + val;
        return feat + "=\"" + val.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The number that s ends with, or null if it does not end with a digit. */
    public static Integer getNumericSuffix(String s) {
        int i = s.length();
        while (i > 0 && Character.isDigit(s.charAt(i - 1)))
            i--;
        if (i == s.length()) return null;
        return Integer.valueOf(s.substring(i));
    }
}
