/*
 * Fixed values for the label content provider: its authority and URI, three preset label names,
 * seven color codes and two column names. Nothing here runs; callers read these values to build
 * queries.
 */
package obbetra.filexpertcore.contentprovider.label;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

/**
 * Color codes run from 1 (grey) to 7 (violet) in steps of one, and no constant here uses 0.
 */
public class LabelContentProviderContract extends
		FeContentProviderContractBase {
	/**
	 * PROVIDER_NAME.
	 */
	public static final String AUTH= "obbetra.filexpertcore.contentprovider.label";
	/**
	 * URI PREFIX.
	 */
	public static final String URI_PREFIX = "content://" + AUTH;
	/**
	 * LABEL FAMILY.
	 */
	public static final String LABEL_FAMILY = "fe_family_name";
	/**
	 * LABEL SOCIAL CONTACT.
	 */
	public static final String LABEL_SOCIAL_CONTACT = "fe_social_contact_name";
	/**
	 * WORK NAME.
	 */
	public static final String LABEL_WORK = "fe_work_name";
	/**
	 * grey color.
	 */
	public static final int LABEL_GREY_COLOR = 1;
	/**
	 * red color.
	 */
	public static final int LABEL_RED_COLOR = 2;
	/**
	 * orange color.
	 */
	public static final int LABEL_ORANGE_COLOR = 3;
	/**
	 * yellow color.
	 */
	public static final int LABEL_YELLOW_COLOR = 4;
	/**
	 * green color.
	 */
	public static final int LABEL_GREEN_COLOR = 5;
	/**
	 * blue color.
	 */
	public static final int LABEL_BLUE_COLOR = 6;
	/**
	 * violet color.
	 */
	public static final int LABEL_VIOLET_COLOR = 7;

	/**
	 * Adds the label type and label color column names to the base column set.
	 */
	public static class Columns
	extends FeContentProviderContractBase.Columns {
		
		/**
		 * label.
		 */
	    public static final String LABEL = "labelType";
	    /**
	     * labelColor
	     */
	    public static final String LABELCOLOR = "labelColor";
	}
}
