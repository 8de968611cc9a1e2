/*
 * Builds and immediately shows a connection form for FTP, FTPS, SFTP or SMB servers, and reports
 * the entered values through listener callbacks. The constructor inflates the layout, and
 * resetView then picks the title, the visible rows and the default port for the server type before
 * the dialog is built and shown. Callers then register listeners and may call setParameters to
 * prefill the widgets for editing. Pressing OK copies the widgets into the server_* fields and
 * passes them as strings to the FTP, SMB or re-edit listener, chosen by m_Mode and mServerType.
 * Cancel, Clear and a back-press cancel each finish the hosting Activity.
 */
package obbetra.filexpertcore.dialog.FunctionDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import obbetra.filexpertcore.LayoutRes;
import obbetra.filexpertcore.ResourceIds;
import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.ViewResIds;
import obbetra.filexpertcore.dialog.FeDialog;

/**
 * Serves both as the click handler for all three dialog buttons and as the item handler for the
 * protocol spinner.
 */
public class NewSmbDlg
  implements DialogInterface.OnClickListener, AdapterView.OnItemSelectedListener
{
  /**
   * Server-type codes held in mServerType. They differ from mFtpType spinner positions, which run
   * FTP 0, FTPS 1, SFTP 2, while SFTP_SERVER_TYPE is 1 and FTPS_SERVER_TYPE is 2.
   */
  public static final int FTPS_SERVER_TYPE = 2;
  public static final int FTP_SERVER_TYPE = 0;
  /**
   * Mode codes stored in m_Mode. NEW_MODE re-lays the form when the protocol changes and defaults
   * the encoding and connect mode. The two modify modes also report through the re-edit listener
   * on OK.
   */
  public static final int MODIFY_MODE = 1;
  public static final int MODIFY_SCAN_MODE = 2;
  public static final int NEW_MODE = 0;
  public static final int SFTP_SERVER_TYPE = 1;
  public static final int SMB_SERVER_TYPE = 3;
  /**
   * String resource id chosen by resetView; it must be set before the constructor hands it to the
   * builder.
   */
  private int dlg_title;
  private FeDialog.Builder builder;
  private ReEditUserInfoListener reEditListener;
  private SmbUserInfoListener smbListener;
  private FtpUserInfoListener ftpListener;
  private FeDialog dialog;
  private LinearLayout layout_domain;
  private LinearLayout layout_encoder;
  private LinearLayout layout_ftp_mode;
  private LinearLayout layout_network_type;
  private LinearLayout layout_nickname;
  private LinearLayout layout_port;
  private EditText mAlias;
  /**
   * mAnonymous, mAct, mPassword, mUser and server_is_checked are package-visible because
   * SmbAnonymousClickListener and NewSmbDlgCancelListener read or write them.
   */
  CheckBox mAnonymous;
  Activity mAct;
  private EditText mDomain;
  private Spinner mEncodeList;
  private Spinner mFtpConnectMode;
  private Spinner mFtpType;
  private EditText mIp;
  EditText mPassword;
  private EditText mPort;
  private int mServerType;
  EditText mUser;
  private int m_Mode;
  /**
   * Snapshot of the form: filled by setParameters for prefill, and overwritten from the widgets
   * when OK is pressed.
   */
  private String server_alias;
  private String server_domain;
  private String server_encode;
  private String server_ftp_connect_mode;
  private String server_ftptype;
  private String server_ip;
  private String server_pass;
  private int server_port;
  private String server_user;
  /**
   * Anonymous flag, kept in step with the checkbox by SmbAnonymousClickListener and initValue, and
   * sent to listeners as the string true or false.
   */
  boolean server_is_checked;
  private LinearLayout smbAnonymousLayout;
  private TextView tv_mIp;
  private TextView tv_smb_cb;
  private View view;
  
  public NewSmbDlg(Activity activity, int serverType)
  {
    this.mAct = activity;
    this.mServerType = serverType;
    this.m_Mode = NEW_MODE;
    // initView must run first because its resetView call sets dlg_title, which setMessage reads
    // just below.
    initView();
    this.builder = new FeDialog.Builder(activity);
    this.builder.setMessage(this.dlg_title);
    this.builder.setView(this.view);
    this.builder.setNegativeButton(StringResourceIds.cancel, this);
    this.builder.setNeutralButton(StringResourceIds.clear, this);
    this.builder.setPositiveButton(StringResourceIds.okey, this);
    // A back-press cancel finishes the host Activity, as the Cancel button does.
    this.builder.setOnCancelListener(new NewSmbDlgCancelListener(this));
    this.dialog = this.builder.create();
    // Taps outside are ignored, so the form is left only through a button or back.
    this.dialog.setCanceledOnTouchOutside(false);
    this.dialog.show();
  }
  
  /**
   * Reads the FTP-family fields and reports them to ftpListener, with the port sent as a decimal
   * string and the anonymous flag as true or false.
   */
  private void getFtpUserContent()
  {
    this.server_ip = this.mIp.getText().toString().trim();
    // An empty or non-numeric port field falls back to 21; for example, "" gives 21 and "2121"
    // gives 2121.
    this.server_port = getInt(this.mPort.getText().toString(), 21);
    // Stores the ftp_encodings entry at the spinner's selected position rather than the position
    // itself; encodeIndex maps it back later.
    this.server_encode = this.mAct.getResources().getStringArray(ResourceIds.ftp_encodings)[this.mEncodeList.getSelectedItemPosition()];
    this.server_alias = this.mAlias.getText().toString().trim();
    this.server_user = this.mUser.getText().toString().trim();
    this.server_pass = this.mPassword.getText().toString().trim();
    this.server_ftptype = this.mAct.getResources().getStringArray(ResourceIds.ftp_mode_type)[this.mFtpType.getSelectedItemPosition()];
    // In anonymous mode the typed credentials are discarded: the user becomes anonymous and the
    // password empty.
    if (this.server_is_checked)
    {
      this.server_user = "anonymous";
      try
      {
        this.server_pass = "";
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    this.ftpListener.onFtpUserInfo(this.server_ip, "" + this.server_port, this.server_encode, this.server_alias, this.server_user, this.server_pass, this.server_ftptype, Boolean.toString(this.server_is_checked));
  }
  
  /**
   * Reports domain, host, credentials and alias to smbListener; no port or encoding is included.
   */
  private void getSmbUserContent()
  {
    this.server_domain = this.mDomain.getText().toString().trim();
    this.server_ip = this.mIp.getText().toString().trim();
    this.server_user = this.mUser.getText().toString().trim();
    this.server_pass = this.mPassword.getText().toString().trim();
    this.server_alias = this.mAlias.getText().toString().trim();
    // Anonymous SMB sends an empty user and password rather than the FTP anonymous user name.
    if (this.server_is_checked)
    {
      this.server_user = "";
      this.server_pass = "";
    }
    this.smbListener.onSmbUserInfo(this.server_domain, this.server_ip, this.server_user, this.server_pass, this.server_alias, Boolean.toString(this.server_is_checked));
  }
  
  /**
   * Parses str as an int and returns the default i when str is null or not a valid integer, which
   * includes blank or out-of-range text.
   */
  private int getInt(String str, int i)
  {
    int newI = i;
    try
    {
      if (str != null) {
    	newI = Integer.parseInt(str);
      }
    }
    catch (NumberFormatException ignored) {}
    return newI;
  }
  
  /**
   * Pushes the server_* snapshot into the widgets once setParameters has stored it.
   */
  private void initValue()
  {
    // Toggles the checkbox only when it disagrees with server_is_checked, so the box ends up
    // matching the flag.
    if (this.mAnonymous.isChecked() != this.server_is_checked) {
      if (this.mAnonymous.isChecked()) {
        this.mAnonymous.setChecked(false);
      } else {
        this.mAnonymous.setChecked(true);
      }
    }
    this.mUser.setEnabled(!this.server_is_checked);
    this.mPassword.setEnabled(!this.server_is_checked);
    this.mDomain.setText(this.server_domain);
    this.mIp.setText(this.server_ip);
    this.mAlias.setText(this.server_alias);
    // A stored anonymous user is shown as an empty field while the anonymous box is ticked.
    if (("anonymous".equals(this.server_user)) && (this.server_is_checked)) {
      this.mUser.setText("");
    } else {
      this.mUser.setText(this.server_user);
    }
    this.mPassword.setText(this.server_pass);
    // A port of zero or less is replaced by the protocol default; for example, FTPS with port 0
    // shows 990. SMB skips this step and leaves the type spinner unchanged.
    if (this.mServerType == FTP_SERVER_TYPE)
    {
      if (this.server_port <= 0) {
        this.server_port = 21;
      }
      this.mFtpType.setSelection(0);
    }
    else if (this.mServerType == SFTP_SERVER_TYPE)
    {
      if (this.server_port <= 0) {
        this.server_port = 22;
      }
      this.mFtpType.setSelection(2);
    }
    else if (this.mServerType == FTPS_SERVER_TYPE)
    {
      if (this.server_port <= 0) {
        this.server_port = 990;
      }
      this.mFtpType.setSelection(1);
    }
    this.mPort.setText("" + this.server_port);
    // New entries ignore the passed encoding and connect mode and use the first entry of each
    // array.
    if (this.m_Mode == NEW_MODE)
    {
      this.server_encode = this.mAct.getResources().getStringArray(ResourceIds.ftp_encodings)[0];
      this.server_ftp_connect_mode = this.mAct.getResources().getStringArray(ResourceIds.ftp_mode_type)[0];
    }
    // Values not found in the arrays fall back to position 0 through encodeIndex and modeIndex.
    this.mEncodeList.setSelection(encodeIndex(this.server_encode), true);
    this.mFtpConnectMode.setSelection(modeIndex(this.server_ftp_connect_mode), true);
  }
  
  /**
   * Inflates the layout, looks up every widget and row container, selects the protocol spinner
   * entry for mServerType, then lets resetView configure the rows.
   */
  private void initView()
  {
    this.view = LayoutInflater.from(this.mAct).inflate(LayoutRes.smb_connection_layout, null);
    this.smbAnonymousLayout = ((LinearLayout)this.view.findViewById(ViewResIds.smb_layout));
    this.mAnonymous = ((CheckBox)this.view.findViewById(ViewResIds.ck_smb));
    // A tap anywhere in the anonymous row toggles the checkbox.
    this.smbAnonymousLayout.setOnClickListener(new SmbAnonymousClickListener(this));
	this.tv_mIp = (TextView)this.view.findViewById(ViewResIds.tv_network_ip_title);
	this.tv_smb_cb = (TextView)this.view.findViewById(ViewResIds.tv_smb_cb);
	this.mDomain = (EditText)this.view.findViewById(ViewResIds.smb_domain_et);
	this.mIp = (EditText)this.view.findViewById(ViewResIds.smb_ip_et);
	this.mAlias = (EditText)this.view.findViewById(ViewResIds.network_alias_et);
	this.mPort = (EditText)this.view.findViewById(ViewResIds.ftp_port_et);
	this.mUser = (EditText)this.view.findViewById(ViewResIds.smb_user_et);
	this.mPassword = (EditText)this.view.findViewById(ViewResIds.smb_password_et);
	this.mEncodeList = (Spinner)this.view.findViewById(ViewResIds.network_encode);
	this.mFtpConnectMode = (Spinner)this.view.findViewById(ViewResIds.ftp_connect_mode);
	this.mFtpType = ((Spinner)this.view.findViewById(ViewResIds.ftp_type_mode));
	// Maps the type code to a spinner position: SFTP gives 2, FTPS gives 1, and anything else,
	// including SMB, gives 0.
	this.mFtpType.setSelection(this.mServerType == SFTP_SERVER_TYPE ? 2 : this.mServerType == FTPS_SERVER_TYPE ? 1 : 0);
	this.mFtpType.setOnItemSelectedListener(this);
	this.layout_network_type = ((LinearLayout)this.view.findViewById(ViewResIds.network_type));
	this.layout_port = ((LinearLayout)this.view.findViewById(ViewResIds.network_port));
	this.layout_domain = ((LinearLayout)this.view.findViewById(ViewResIds.network_domain));
	this.layout_encoder = ((LinearLayout)this.view.findViewById(ViewResIds.network_encoder));
	this.layout_ftp_mode = ((LinearLayout)this.view.findViewById(ViewResIds.network_ftp_mode));
	this.layout_nickname = ((LinearLayout)this.view.findViewById(ViewResIds.network_alias));
	resetView();
  }
  
  /**
   * Linear search returning the first matching position in ftp_mode_type, or 0 when nothing
   * matches or the value is null.
   */
  private int modeIndex(String server_ftp_connect_mode)
  {
    String[] arr = this.mAct.getResources().getStringArray(ResourceIds.ftp_mode_type);
    int rev = 0;
    for (int i = 0; i < arr.length; i++) {
      if (arr[i].equals(server_ftp_connect_mode))
      {
    	rev = i;
        break;
      }
    }
    return rev;
  }
  
  /**
   * Collects every field, including domain and FTP type, and sends them all to reEditListener in
   * one call.
   */
  private void revisionInfo()
  {
    this.server_ip = this.mIp.getText().toString().trim();
    this.server_port = getInt(this.mPort.getText().toString(), 21);
    this.server_encode = this.mAct.getResources().getStringArray(ResourceIds.ftp_encodings)[this.mEncodeList.getSelectedItemPosition()];
    this.server_user = this.mUser.getText().toString().trim();
    this.server_pass = this.mPassword.getText().toString().trim();
    this.server_domain = this.mDomain.getText().toString().trim();
    this.server_user = this.mUser.getText().toString().trim();
    this.server_pass = this.mPassword.getText().toString().trim();
    this.server_alias = this.mAlias.getText().toString().trim();
    this.server_ftptype = this.mAct.getResources().getStringArray(ResourceIds.ftp_mode_type)[this.mFtpType.getSelectedItemPosition()];
    // Anonymous handling depends on type: SMB clears both credentials, while the FTP family uses
    // the anonymous user with an empty password.
    if (this.server_is_checked) {
      if (this.mServerType == SMB_SERVER_TYPE)
      {
        this.server_user = "";
        this.server_pass = "";
      }
      else
      {
        try
        {
          this.server_user = "anonymous";
          this.server_pass = "";
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    this.reEditListener.onReEditUserInfo(this.server_ftptype, this.server_domain, this.server_ip, "" + this.server_port, this.server_encode, this.server_user, this.server_pass, this.server_alias, Boolean.toString(this.server_is_checked));
  }
  
  /**
   * Sets title, address label, row visibility, control enablement and default port for
   * mServerType; it is called from initView and, in NEW_MODE only, from onItemSelected.
   */
  private void resetView()
  {
    if (this.mServerType == FTP_SERVER_TYPE)
    {
      this.dlg_title = StringResourceIds.create_ftp_client_title;
      this.tv_mIp.setText(StringResourceIds.ftp_addr);
      this.layout_domain.setVisibility(View.GONE);
      this.layout_ftp_mode.setVisibility(View.VISIBLE);
      this.layout_nickname.setVisibility(View.VISIBLE);
      this.mFtpConnectMode.setEnabled(true);
      this.mAnonymous.setChecked(false);
      this.mAnonymous.setEnabled(true);
      this.mUser.setEnabled(true);
      this.mPassword.setEnabled(true);
      this.tv_smb_cb.setEnabled(true);
      // Writing the default port here overwrites anything typed; for example, switching from FTP
      // to SFTP changes 21 to 22.
      this.server_port = 21;
      this.mPort.setText("" + this.server_port);
    }
    else if (this.mServerType == SFTP_SERVER_TYPE)
    {
      this.dlg_title = StringResourceIds.create_ftp_client_title;
      this.tv_mIp.setText(StringResourceIds.ftp_addr);
      this.layout_domain.setVisibility(View.GONE);
      this.layout_ftp_mode.setVisibility(View.VISIBLE);
      this.layout_nickname.setVisibility(View.VISIBLE);
      this.mFtpConnectMode.setEnabled(true);
      this.mAnonymous.setChecked(false);
      // SFTP disables the anonymous option; FTPS further below disables it too, along with the
      // connect-mode spinner.
      this.mAnonymous.setEnabled(false);
      this.tv_smb_cb.setEnabled(false);
      this.mUser.setEnabled(true);
      this.mPassword.setEnabled(true);
      this.server_port = 22;
      this.mPort.setText("" + this.server_port);
    }
    else if (this.mServerType == FTPS_SERVER_TYPE)
    {
      this.dlg_title = StringResourceIds.create_ftp_client_title;
      this.tv_mIp.setText(StringResourceIds.ftp_addr);
      this.layout_domain.setVisibility(View.GONE);
      this.layout_ftp_mode.setVisibility(View.VISIBLE);
      this.layout_nickname.setVisibility(View.VISIBLE);
      this.mFtpConnectMode.setEnabled(false);
      this.mAnonymous.setChecked(false);
      this.mAnonymous.setEnabled(false);
      this.tv_smb_cb.setEnabled(false);
      this.mUser.setEnabled(true);
      this.mPassword.setEnabled(true);
      this.server_port = 990;
      this.mPort.setText("" + this.server_port);
    }
    else if (this.mServerType == SMB_SERVER_TYPE)
    {
      // SMB hides the type, FTP mode, encoding, port and alias rows, and leaves the port field and
      // anonymous controls as they were.
      this.dlg_title = StringResourceIds.create_smb_client_title;
      this.layout_network_type.setVisibility(View.GONE);
      this.layout_ftp_mode.setVisibility(View.GONE);
      this.layout_encoder.setVisibility(View.GONE);
      this.layout_port.setVisibility(View.GONE);
      this.layout_nickname.setVisibility(View.GONE);
    }
  }
  
  public FeDialog getDialog()
  {
    return this.dialog;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    // Clear empties every field and resets the spinners to their first entries, then closes the
    // host Activity.
    case DialogInterface.BUTTON_NEUTRAL:
      this.mDomain.setText("");
      this.mIp.setText("");
      this.mAlias.setText("");
      this.mPort.setText("");
      this.mUser.setText("");
      this.mPassword.setText("");
      this.mFtpType.setSelection(0);
      this.mEncodeList.setSelection(0);
      this.mFtpConnectMode.setSelection(0);
      this.mAct.finish();
      return;
    case DialogInterface.BUTTON_NEGATIVE:
      this.mAct.finish();
      return;
    // In the modify modes, revisionInfo reports the full snapshot first, then the FTP or SMB
    // listener is also called; MODIFY_SCAN_MODE always uses the SMB one, and NEW_MODE picks by
    // mServerType.
    case DialogInterface.BUTTON_POSITIVE:
      if (this.m_Mode == MODIFY_MODE)
      {
        revisionInfo();
        if ((this.mServerType == FTP_SERVER_TYPE) || (this.mServerType == FTPS_SERVER_TYPE) || (this.mServerType == SFTP_SERVER_TYPE)) {
          getFtpUserContent();
        } else {
          getSmbUserContent();
        }
      }
      else if (this.m_Mode == MODIFY_SCAN_MODE)
      {
        revisionInfo();
        getSmbUserContent();
      }
      else if ((this.mServerType == FTP_SERVER_TYPE) || (this.mServerType == FTPS_SERVER_TYPE) || (this.mServerType == SFTP_SERVER_TYPE))
      {
        getFtpUserContent();
      }
      else
      {
        getSmbUserContent();
      }
      break;
    }
  }
  
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // Spinner order is FTP, FTPS, SFTP
    switch (position)
    {
    case 0:
      this.mServerType = FTP_SERVER_TYPE;
      break;
    case 1:
      this.mServerType = FTPS_SERVER_TYPE;
      break;
    case 2:
      this.mServerType = SFTP_SERVER_TYPE;
    }
    // In the modify modes only the type code changes, so prefilled ports and visible rows stay as
    // set; positions other than 0 to 2 change nothing.
    if (this.m_Mode == NEW_MODE) {
      resetView();
    }
  }
  
  public void onNothingSelected(AdapterView<?> parent) {}
  
  public void setListener(FtpUserInfoListener listener)
  {
    this.ftpListener = listener;
  }
  
  /**
   * Stores the prefill values and mode, then pushes them into the widgets via initValue; onClick
   * calls the listeners directly, so they must be set before OK is pressed.
   */
  public void setParameters(int server_type, String domain, String ip, int port, String user, String pwd, boolean isCheckBoxChecked, String server_alias, String requestEncode, String ftp_connect_mode, int mode)
  {
    this.m_Mode = mode;
    this.mServerType = server_type;
    this.server_domain = domain;
    this.server_ip = ip;
    this.server_port = port;
    this.server_user = user;
    this.server_pass = pwd;
    this.server_is_checked = isCheckBoxChecked;
    this.server_alias = server_alias;
    this.server_encode = requestEncode;
    this.server_ftp_connect_mode = ftp_connect_mode;
    initValue();
  }
  
  public void setReEditListener(ReEditUserInfoListener listener)
  {
    this.reEditListener = listener;
  }
  
  public void setSmbListener(SmbUserInfoListener listener)
  {
    this.smbListener = listener;
  }
  
  /**
   * Same lookup as modeIndex, run against ftp_encodings: the first exact match, else 0.
   */
  private int encodeIndex(String find_encoding)
  {
    String[] arr = this.mAct.getResources().getStringArray(ResourceIds.ftp_encodings);
    int rev = 0;
    for (int i = 0; i < arr.length; i++) {
      if (arr[i].equals(find_encoding)) 
      {
    	rev = i;
        break;
      }
    }
    return rev;
  }
}
