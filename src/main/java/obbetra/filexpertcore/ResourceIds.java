/*
 * Named integer constants, grouped by comment, that other code reads instead of writing the raw
 * numbers. Each is static final with a constant initializer, so javac copies the value into every
 * class that uses it. After a number here changes, the classes that depend on it must be
 * recompiled or they keep the old value. All 27 values in this class are distinct.
 */
package obbetra.filexpertcore;

public final class ResourceIds
{
	public final static int new_label_title = 2131034131;
	public final static int file_operation_delete = 2131034124;
	public final static int search_filter_condition = 2131034134;
	public static final int ftp_encodings = 2131034126;
	public static final int ftp_connect_mode_values = 2131034125;
	public static final int ftp_mode_type = 2131034127;
	public final static int menu_operation_create = 2131034129;
	public final static int menu_operation_app_sort = 2131034128;
	public final static int menu_operation_default_sort = 2131034130;
	
	//download等相关数组
	public final static int open_with = 2131034132;
	public final static int download_array = 2131034112;
	public final static int rongtons_array = 2131034133;
	public final static int fileEndingImage = 2131034115;
	public final static int fileEndingWebText = 2131034122;
	public final static int fileEndingPackage = 2131034117;
	public final static int fileEndingAudio = 2131034113;
	public final static int fileEndingVideo = 2131034121;
	public final static int fileEndingPdf = 2131034118;
	public final static int fileEndingExcel = 2131034114;
	public final static int fileEndingWord = 2131034123;
	public final static int fileEndingText = 2131034120;
	public final static int fileEndingPPT = 2131034116;
	public final static int fileEndingRar = 2131034119;
	
	//sync
	public final static int sync_history = 2131034136;
	public final static int sync_network = 2131034137;
	public final static int sync_power = 2131034138;
	public final static int sync_auto_duration = 2131034135;
	
}
