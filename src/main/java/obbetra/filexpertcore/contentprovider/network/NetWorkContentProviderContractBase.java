/*
 * Adds nothing to FeContentProviderContractBase; it only gives network providers a subtype of that
 * contract.
 */
package obbetra.filexpertcore.contentprovider.network;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class NetWorkContentProviderContractBase extends FeContentProviderContractBase {
}
