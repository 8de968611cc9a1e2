package obbetra.filexpertcore.transmitserver;

import Acme.Serve.FileServlet;
import Acme.Serve.Serve;

import java.io.IOException;
import java.util.Properties;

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
        
        FileServlet fserv = new FileServlet();
        
        this.addServlet("/" + getServletPrefix() + "/*", fserv);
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
		arguments.put(ARG_ACCEPTOR_CLASS, acceptorClass);
		init();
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
    	t.setDaemon(true);
    	t.setName("FE Transmit Server");
    	t.start();
    }
    
    protected boolean isDualSocket()
    {
    	return false;
    }
    
    protected abstract int getPort();
    
    protected abstract int getSecurePort();
    
    protected abstract int getServletPrefix();
}
