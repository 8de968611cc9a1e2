/*
 * Exposes a package name string as a public, non-final static field.
 */
package obbetra.filexpertcore.activity;

public class AppConstants {
	public static String packageName = "obbetra.filexpert";
}
