package obbetra.filexpertcore.settings;

public class SizeValues {
    public static long valueA=0;
    public static long valueB=0;
    public static long valueC=0;
    public static long valueD=0;
 
}
