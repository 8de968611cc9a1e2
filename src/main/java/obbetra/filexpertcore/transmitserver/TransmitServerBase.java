/*
 * Base for an embedded TJWS server that serves plug-in files over HTTP. The constructor reads
 * ports and mode from subclass hooks and passes them to configure, which fills the server
 * arguments and mounts one servlet. startServing then runs serve(String) on a ServeThread, which
 * sets the acceptor and calls init once before the blocking serve loop.
 */
package obbetra.filexpertcore.transmitserver;

import Acme.Serve.FileServlet;
import Acme.Serve.Serve;

import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obbetra.filexpertcore.PluginApplicationBase;

public abstract class TransmitServerBase extends Serve {
	
    public TransmitServerBase( ) {
    	
    	super();

    	boolean dual = isDualSocket();
    	
    	int port = getPort();
    	int sport = getSecurePort();
    	
		configure(dual, port, sport);

    }

	public void configure(boolean dual, int port, int sport) {

		Properties props = new Properties( );
    	// In dual mode "ports" carries the plain port and "port" the secure one, so port 8080 and
    	// sport 8443 give ports=8080 and port=8443.
    	if (dual)
    	{
    		props.put ("ports", port);
    		props.put ("port", sport);
    	}
    	else
    	{
    		props.put ("port", port);
    	}
        props.setProperty ("nohup", "nohup");


        arguments = props;
        
        // FileServlet serves local files only: hand the path after the prefix on to the plug-in's streams
        FileServlet fserv = new FileServlet() {
            @Override
            public void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
                // POST bodies go to the plug-in's uploadStream, and its boolean result becomes
                // status 200 or 500; getIntHeader yields -1 when Progress-Task-Id is absent.
                PluginApplicationBase app = PluginApplicationBase.getPluginInstance();
                if ("POST".equals(req.getMethod())) {
                    res.setStatus(app.uploadStream(req.getPathInfo(), req.getInputStream(), req.getContentLength(),
                            req.getIntHeader("Progress-Task-Id")) ? 200 : 500);
                    return;
                }
                // Other methods read the path from the plug-in, and a null stream means 404.
                InputStream in = app.openStream(req.getPathInfo());
                if (in == null) {
                    res.sendError(404);
                    return;
                }
                try {
                    // Type and length come from the plug-in's file info, and the same size bounds
                    // the copy; finally closes the plug-in stream even if writing fails.
                    Bundle info = app.getFileInfo(req.getPathInfo());
                    res.setContentType(info.getString("pluginMimeType"));
                    res.setHeader("Content-Length", String.valueOf(info.getLong("pluginFileSize")));
                    copyStream(in, res.getOutputStream(), info.getLong("pluginFileSize"));
                } finally {
                    in.close();
                }
            }
        };
        
        // The prefix is an int, so a getServletPrefix that returns 5 mounts the servlet at "/5".
        this.addServlet("/" + getServletPrefix(), fserv);
        if(dual)
        {
        	props.put ("ports", port);
    		props.put ("port", sport);
        	
        }
        else
        {
    		props.put ("port", port);
    	}
        if(dual)
        {
        	System.setProperty("port", String.valueOf(sport));
        	System.setProperty("ports", String.valueOf(port));
        }
        else
        {
	        System.setProperty("port", String.valueOf(port));
        }
	}
    
	// TJWS's Serve has only serve(), which needs init() to have created the acceptor
	@SuppressWarnings("unchecked")
	public int serve(String acceptorClass) throws IOException {
		synchronized (this) {
			// already serving (a second start): init() would replace the bound acceptor with one that can't bind
			if (acceptor != null)
				return 0;
			arguments.put(ARG_ACCEPTOR_CLASS, acceptorClass);
			init();
		}
		return serve();
	}

	// TJWS declares notifyStop() throws IOException; callers don't catch it
	@Override
	public void notifyStop() {
		try {
			super.notifyStop();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    public void startServing(boolean useSSL)
    {
    	Thread t = new ServeThread(this, useSSL);
    	// As a daemon thread, the serve loop never keeps the process alive on its own.
    	t.setDaemon(true);
    	t.setName("FE Transmit Server");
    	t.start();
    }
    
    /**
     * Subclasses override this to select the dual port layout.
     */
    protected boolean isDualSocket()
    {
    	return false;
    }
    
    protected abstract int getPort();
    
    protected abstract int getSecurePort();
    
    protected abstract int getServletPrefix();
}
