/*
 * Holds one int resource id, assigned once in the static initializer.
 */
package obbetra.filexpertcore;

public final class MenuRes {
	public static final int menu_sync_info;

	static {
		menu_sync_info = 2131558400;
	}
}
