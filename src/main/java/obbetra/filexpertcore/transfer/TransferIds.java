package obbetra.filexpertcore.transfer;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;

import obbetra.filexpertcore.FeApplicationBase;
import obbetra.filexpertcore.contentprovider.FeContentProviderClient;

public class TransferIds {
    // content provider id -> port of its local plugin server
    private static ArrayMap<Integer, Integer> portMap = new ArrayMap<Integer, Integer>();
    
    static {
        portMap.put(4098, 10000);
        portMap.put(4099, 10004);
        portMap.put(4102, 10008);
        portMap.put(4100, 10012);
        portMap.put(4107, 10016);
        portMap.put(4101, 10020);
        portMap.put(4108, 10024);
        portMap.put(4105, 10028);
        portMap.put(4106, 10032);
        portMap.put(4104, 10036);
        portMap.put(4109, 10040);
    }
    
    public static ArrayMap<Integer, Integer> getPortMap(){
        return portMap;
    }
    
    private static ArrayList<Integer> localTaskIds;
    private static ArrayList<Integer> remoteTaskIds;
    private static ArrayMap<String, Integer> pluginTaskIds;
    private static FeContentProviderClient localClient;
    
    static {
        localTaskIds = new ArrayList<Integer>();
        localTaskIds.add(4098);
        localTaskIds.add(4099);
        localTaskIds.add(4100);
        localTaskIds.add(4107);
        localTaskIds.add(4101);
        localTaskIds.add(4105);
        localTaskIds.add(4106);
        localTaskIds.add(4104);
        localTaskIds.add(4109);
        
        remoteTaskIds = new ArrayList<Integer>();
        remoteTaskIds.add(4102);
        remoteTaskIds.add(4108);
        
        // plugin package name -> id
        pluginTaskIds = new ArrayMap<String, Integer>();
        pluginTaskIds.put("com.valvolio.filexpert.plugins.dropbox", 4099);
        
        localClient = new FeContentProviderClient(FeApplicationBase.getInstance(),
                "obbetra.filexpertcore.contentprovider.local");
    }
    
}
