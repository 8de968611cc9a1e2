package obbetra.filexpertcore.transmitserver;

import Acme.Serve.FileServlet;
import Acme.Serve.Serve;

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
