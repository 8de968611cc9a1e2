/*
 * Callback receiving the SMB domain, host, credentials, alias and anonymous flag as strings.
 */
package obbetra.filexpertcore.dialog.FunctionDialog;

public abstract interface SmbUserInfoListener
{
	public abstract void onSmbUserInfo(String domain, String ip, String userName, String pwd, String connect_name, String is_anonymous);
}
