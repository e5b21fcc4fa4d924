package ecgs.util;

import java.io.File;

/** Constants shared by the whole project. */
public class Consts {
    /** The platform's line separator. */
    public static final String NEW_LINE = System.getProperty("line.separator");
    /** The platform's file separator. */
    public static final String FILE_SEPARATOR = File.separator;
}
