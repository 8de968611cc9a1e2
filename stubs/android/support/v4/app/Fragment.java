// Stand-in for the Android support library's Fragment (not served by any registry), keeping its ProGuard-renamed lifecycle methods; a host calls them directly.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
	private Bundle arguments;

	public void setArguments(Bundle args) {
		arguments = args;
	}

	// getArguments()
	public final Bundle b() {
		return arguments;
	}

	// onAttach(Activity)
	public void a(Activity activity) {
	}

	// onCreate(Bundle)
	public void c(Bundle savedInstanceState) {
	}

	// onCreateView(LayoutInflater, ViewGroup, Bundle)
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	// onDestroy()
	public void o() {
	}

	// onDetach()
	public void q() {
	}
}
