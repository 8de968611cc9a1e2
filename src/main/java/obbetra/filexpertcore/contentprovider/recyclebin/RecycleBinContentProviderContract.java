/*
 * Extends FeContentProviderContractBase without adding members, giving the recycle-bin provider
 * its own contract type.
 */
package obbetra.filexpertcore.contentprovider.recyclebin;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class RecycleBinContentProviderContract extends FeContentProviderContractBase {
}
