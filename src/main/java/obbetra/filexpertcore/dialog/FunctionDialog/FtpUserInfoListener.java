/*
 * Callback that receives FTP, FTPS or SFTP connection fields from the connection dialog, with
 * every value passed as a string.
 */
package obbetra.filexpertcore.dialog.FunctionDialog;

public abstract interface FtpUserInfoListener
{
	public abstract void onFtpUserInfo(String ip, String port, String encoding, String connect_name, String userName, String pwd, String ftp_mode, String is_anonymous);
}
