/*
 * Static lookup tables for the transfer code, filled by static initializers that run in source
 * order on the class's first use. The main table maps a provider id to the loopback port of its
 * plugin server, which FileTransfer uses to build URLs. Alongside it are two lists that split
 * those providers into groups, a map from plugin package name to id, and a client for the local
 * provider authority.
 */
package obbetra.filexpertcore.transfer;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;

import obbetra.filexpertcore.FeApplicationBase;
import obbetra.filexpertcore.contentprovider.ContentProviderIdManger;
import obbetra.filexpertcore.contentprovider.FeContentProviderClient;

public class TransferIds {
    // content provider id -> port of its local plugin server
    private static ArrayMap<Integer, Integer> portMap = new ArrayMap<Integer, Integer>();
    
    static {
        // Ports start at 10000 and rise by 4 per provider. GCloud has no entry, because
        // FileTransfer reads GCloud sources from a url column instead.
        portMap.put(ContentProviderIdManger.BoxContentProviderId, 10000);
        portMap.put(ContentProviderIdManger.DropBoxContentProviderId, 10004);
        portMap.put(ContentProviderIdManger.FtpContentProviderId, 10008);
        portMap.put(ContentProviderIdManger.GoogleDriveContentProviderId, 10012);
        portMap.put(ContentProviderIdManger.KdiskContentProviderId, 10016);
        portMap.put(ContentProviderIdManger.OneDriveContentProviderId, 10020);
        portMap.put(ContentProviderIdManger.SmbContentProviderId, 10024);
        portMap.put(ContentProviderIdManger.SugarSyncContentProviderId, 10028);
        portMap.put(ContentProviderIdManger.VdiskContentProviderId, 10032);
        portMap.put(ContentProviderIdManger.YandexContentProviderId, 10036);
        portMap.put(ContentProviderIdManger.MediaFireContentProviderId, 10040);
    }
    
    /**
     * Returns the map itself, not a copy, so a put by any caller changes the ports that later
     * transfers use.
     */
    public static ArrayMap<Integer, Integer> getPortMap(){
        return portMap;
    }
    
    private static ArrayList<Integer> localTaskIds;
    private static ArrayList<Integer> remoteTaskIds;
    private static ArrayMap<String, Integer> pluginTaskIds;
    private static FeContentProviderClient localClient;
    
    static {
        // Together with remoteTaskIds, this covers exactly the eleven ids in portMap: FTP and SMB
        // are in remoteTaskIds and the other nine are here.
        localTaskIds = new ArrayList<Integer>();
        localTaskIds.add(ContentProviderIdManger.BoxContentProviderId);
        localTaskIds.add(ContentProviderIdManger.DropBoxContentProviderId);
        localTaskIds.add(ContentProviderIdManger.GoogleDriveContentProviderId);
        localTaskIds.add(ContentProviderIdManger.KdiskContentProviderId);
        localTaskIds.add(ContentProviderIdManger.OneDriveContentProviderId);
        localTaskIds.add(ContentProviderIdManger.SugarSyncContentProviderId);
        localTaskIds.add(ContentProviderIdManger.VdiskContentProviderId);
        localTaskIds.add(ContentProviderIdManger.YandexContentProviderId);
        localTaskIds.add(ContentProviderIdManger.MediaFireContentProviderId);
        
        remoteTaskIds = new ArrayList<Integer>();
        remoteTaskIds.add(ContentProviderIdManger.FtpContentProviderId);
        remoteTaskIds.add(ContentProviderIdManger.SmbContentProviderId);
        
        // plugin package name -> id
        pluginTaskIds = new ArrayMap<String, Integer>();
        // Only the Dropbox plugin package is mapped.
        pluginTaskIds.put("com.valvolio.filexpert.plugins.dropbox", ContentProviderIdManger.DropBoxContentProviderId);
        
        // Created during class initialization, so FeApplicationBase.getInstance() is called the
        // first time this class is touched, including through getPortMap.
        localClient = new FeContentProviderClient(FeApplicationBase.getInstance(),
                "obbetra.filexpertcore.contentprovider.local");
    }
    
}
