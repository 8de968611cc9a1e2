/*
 * Opens the server dialog on a real activity, types into its fields by view id and presses OK by
 * finding the button's text. It records each listener call in got as a flat list of strings that
 * starts with "ftp", "smb" or "edit". The first test covers new mode for each server type: default
 * ports, disabled controls, trimming and the anonymous toggle. The second covers modify mode,
 * where one OK fires the re-edit listener and then the ftp or smb listener.
 */
package obbetra.filexpertcore.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obbetra.filexpert.MainClassActivity;
import obbetra.filexpertcore.ViewResIds;
import obbetra.filexpertcore.dialog.FunctionDialog.NewSmbDlg;

/** J30: the server dialog FileExpert opens for a new or changed FTP, SFTP, FTPS or SMB server. */
@RunWith(RobolectricTestRunner.class)
public class NewSmbDlgTest {
	/**
	 * Listener calls append here in the order they fire; each test clears the list before opening
	 * the next dialog.
	 */
	final List<String> got = new ArrayList<String>();

	static View field(NewSmbDlg dlg, int id) {
		return dlg.getDialog().findViewById(id);
	}

	static void type(NewSmbDlg dlg, int id, String text) {
		((EditText) field(dlg, id)).setText(text);
	}

	static String text(NewSmbDlg dlg, int id) {
		return ((EditText) field(dlg, id)).getText().toString();
	}

	/**
	 * Idling the main looper first runs pending posted work, such as spinner selection callbacks,
	 * before the first view showing "OK" is clicked.
	 */
	static void ok(NewSmbDlg dlg) {
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> found = new ArrayList<View>();
		dlg.getDialog().getWindow().getDecorView().findViewsWithText(found, "OK", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	NewSmbDlg open(MainClassActivity host, int type) {
		NewSmbDlg dlg = new NewSmbDlg(host, type);
		// Each listener appends its tag and then its arguments in its own parameter order. The ftp
		// list puts ip first, while the re-edit list puts the type first.
		dlg.setListener((ip, port, enc, alias, user, pwd, ftpType, anon) -> got.addAll(Arrays.asList("ftp", ip, port, enc, alias, user, pwd, ftpType, anon)));
		dlg.setSmbListener((domain, ip, user, pwd, alias, anon) -> got.addAll(Arrays.asList("smb", domain, ip, user, pwd, alias, anon)));
		dlg.setReEditListener((ftpType, domain, ip, port, enc, user, pwd, alias, anon) -> got.addAll(Arrays.asList("edit", ftpType, domain, ip, port, enc, user, pwd, alias, anon)));
		return dlg;
	}

	@Test
	public void newServersHandTheEnteredValuesToTheListener() {
		MainClassActivity host = Robolectric.buildActivity(MainClassActivity.class).setup().get();
		NewSmbDlg ftp = open(host, NewSmbDlg.FTP_SERVER_TYPE);
		ftp.setParameters(0, "", "", 0, "", "", false, "", null, null, NewSmbDlg.NEW_MODE);
		// A new FTP server starts with port 21 in the port field.
		assertEquals("21", text(ftp, ViewResIds.ftp_port_et));
		// The trailing space is dropped, since the listener receives "ftp.example.org".
		type(ftp, ViewResIds.smb_ip_et, "ftp.example.org ");
		type(ftp, ViewResIds.smb_user_et, "ann");
		type(ftp, ViewResIds.smb_password_et, "pw");
		type(ftp, ViewResIds.network_alias_et, "home");
		((Spinner) field(ftp, ViewResIds.network_encode)).setSelection(1);
		ok(ftp);
		assertEquals(Arrays.asList("ftp", "ftp.example.org", "21", "GBK", "home", "ann", "pw", "FTP", "false"), got);

		got.clear();
		NewSmbDlg sftp = open(host, NewSmbDlg.SFTP_SERVER_TYPE);
		sftp.setParameters(1, "", "", 0, "", "", false, "", null, null, NewSmbDlg.NEW_MODE);
		// Idling lets the posted type selection run, which is what sets the SFTP default port of
		// 22.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("22", text(sftp, ViewResIds.ftp_port_et));
		// The anonymous checkbox is disabled for SFTP.
		assertFalse(field(sftp, ViewResIds.ck_smb).isEnabled());
		type(sftp, ViewResIds.smb_ip_et, "sftp.example.org");
		ok(sftp);
		// Untouched text fields arrive as empty strings, and the encoding defaults to "UTF-8".
		assertEquals(Arrays.asList("ftp", "sftp.example.org", "22", "UTF-8", "", "", "", "SFTP", "false"), got);

		got.clear();
		NewSmbDlg ftps = open(host, NewSmbDlg.FTPS_SERVER_TYPE);
		ftps.setParameters(2, "", "", 0, "", "", false, "", null, null, NewSmbDlg.NEW_MODE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("990", text(ftps, ViewResIds.ftp_port_et));
		// For FTPS the connect-mode spinner is disabled.
		assertFalse(field(ftps, ViewResIds.ftp_connect_mode).isEnabled());
		type(ftps, ViewResIds.smb_ip_et, "ftps.example.org");
		ok(ftps);
		assertEquals(Arrays.asList("ftp", "ftps.example.org", "990", "UTF-8", "", "", "", "FTPS", "false"), got);

		got.clear();
		NewSmbDlg smb = open(host, NewSmbDlg.SMB_SERVER_TYPE);
		// With no setParameters call, the SMB dialog hides the port row and shows the domain row.
		assertEquals(View.GONE, field(smb, ViewResIds.network_port).getVisibility());
		assertEquals(View.VISIBLE, field(smb, ViewResIds.network_domain).getVisibility());
		type(smb, ViewResIds.smb_domain_et, "WORK");
		type(smb, ViewResIds.smb_ip_et, "nas.example.org");
		type(smb, ViewResIds.smb_user_et, "ann");
		// Clicking this layout turns anonymous on and disables the user field. The typed "ann" is
		// then not passed on: user and password arrive empty and anonymous arrives as "true".
		field(smb, ViewResIds.smb_layout).performClick();
		assertFalse(field(smb, ViewResIds.smb_user_et).isEnabled());
		ok(smb);
		assertEquals(Arrays.asList("smb", "WORK", "nas.example.org", "", "", "", "true"), got);

		// opened without setParameters, the type spinner's first selection keeps the type
		got.clear();
		// Without setParameters, the type given to the constructor still sets the SFTP port and
		// type.
		NewSmbDlg plain = open(host, NewSmbDlg.SFTP_SERVER_TYPE);
		type(plain, ViewResIds.smb_ip_et, "sftp.example.org");
		ok(plain);
		assertEquals(Arrays.asList("ftp", "sftp.example.org", "22", "UTF-8", "", "", "", "SFTP", "false"), got);
	}

	@Test
	public void modifyModeShowsTheServerAndHandsBackTheChanges() {
		MainClassActivity host = Robolectric.buildActivity(MainClassActivity.class).setup().get();
		NewSmbDlg sftp = open(host, NewSmbDlg.SFTP_SERVER_TYPE);
		// The type index 1 selects SFTP even though "FTP" is passed as the FTP type. Port 2222 and
		// the BIG5 encoding are shown in the fields.
		sftp.setParameters(1, "", "sftp.example.org", 2222, "ann", "pw", false, "box", "BIG5", "FTP", NewSmbDlg.MODIFY_MODE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("sftp.example.org", text(sftp, ViewResIds.smb_ip_et));
		assertEquals("2222", text(sftp, ViewResIds.ftp_port_et));
		assertEquals("ann", text(sftp, ViewResIds.smb_user_et));
		assertEquals("BIG5", ((Spinner) field(sftp, ViewResIds.network_encode)).getSelectedItem());
		assertEquals("SFTP", ((Spinner) field(sftp, ViewResIds.ftp_type_mode)).getSelectedItem());
		type(sftp, ViewResIds.ftp_port_et, "2022");
		ok(sftp);
		// One OK produces two calls, the re-edit listener and then the ftp listener, both carrying
		// the edited port 2022.
		assertEquals(Arrays.asList("edit", "SFTP", "", "sftp.example.org", "2022", "BIG5", "ann", "pw", "box", "false",
				"ftp", "sftp.example.org", "2022", "BIG5", "box", "ann", "pw", "SFTP", "false"), got);

		got.clear();
		NewSmbDlg smb = open(host, NewSmbDlg.SMB_SERVER_TYPE);
		// Index 3 is the SMB server; the true anonymous flag checks the ck_smb box.
		smb.setParameters(3, "WORK", "nas.example.org", 0, "", "", true, "nas", null, null, NewSmbDlg.MODIFY_MODE);
		assertTrue(((android.widget.CheckBox) field(smb, ViewResIds.ck_smb)).isChecked());
		assertEquals("WORK", text(smb, ViewResIds.smb_domain_et));
		ok(smb);
		// For SMB, the re-edit call still carries type "FTP", port "0" and encoding "UTF-8" beside
		// the SMB values.
		assertEquals(Arrays.asList("edit", "FTP", "WORK", "nas.example.org", "0", "UTF-8", "", "", "nas", "true",
				"smb", "WORK", "nas.example.org", "", "", "nas", "true"), got);
	}
}
