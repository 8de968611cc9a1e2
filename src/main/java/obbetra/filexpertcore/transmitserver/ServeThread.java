/*
 * Runs the server's blocking serve call off the caller's thread, choosing DualSocketAcceptor when
 * built with the SSL flag and SelectorAcceptor otherwise.
 */
package obbetra.filexpertcore.transmitserver;

import android.util.Log;

class ServeThread extends Thread {
	
	final TransmitServerBase server;

	final boolean dualSocket;
	
	ServeThread(TransmitServerBase base, boolean useSSL) {
		
		server = base;
		dualSocket = useSSL;
	}
	
    public void run( ) {
    	
        try
        {
        	String serverClass = "Acme.Serve.SelectorAcceptor";
        	if(dualSocket)
        	{
        		serverClass = "Acme.Serve.DualSocketAcceptor";
        	}
        	
	        server.serve(serverClass);
        }
        catch (Exception e)
        {
    		e.printStackTrace();
    		// String.valueOf lets an exception with no message still log, as the text "null".
    		Log.e("TransmitServer", String.valueOf(e.getMessage()));
    	}	
    }
}
