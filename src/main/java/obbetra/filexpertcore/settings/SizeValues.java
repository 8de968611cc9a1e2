/*
 * Holds process-wide static size and count fields, all starting at zero, that any code may read or
 * overwrite.
 */
package obbetra.filexpertcore.settings;

public class SizeValues {
    public static long valueA=0;
    public static long valueB=0;
    public static long valueC=0;
    public static long valueD=0;
    public static long zipSize=0;
    public static long zipCount=0;
    public static long documentSize=0;
    public static long documentCount=0;
 
}
