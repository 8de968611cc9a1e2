/*
 * Authority, base URI and a build-path key for the media content provider.
 */
package obbetra.filexpertcore.contentprovider.media;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class FeMediaContentProviderContract extends FeContentProviderContractBase {
	/**
	 * URI_PREFIX is just the content scheme plus this authority.
	 */
	public static final String ALL_AUTH = "obbetra.filexpertcore.contentprovider.media";
	/**
	 * URI_PREFIX.
	 */
	public static final String URI_PREFIX = "content://" + ALL_AUTH;
	
	/***
	 * BUILD
	 */
	public static final String BUILD_PATH = "buildPath";
}
