/*
 * Callback receiving every field of an edited connection, with the port and anonymous flag passed
 * as strings.
 */
package obbetra.filexpertcore.dialog.FunctionDialog;

public abstract interface ReEditUserInfoListener
{
	public abstract void onReEditUserInfo(String ftp_type, String domain, String ip, String port, String encoding, String userName, String pwd, String connect_name, String is_anonymous);
}
