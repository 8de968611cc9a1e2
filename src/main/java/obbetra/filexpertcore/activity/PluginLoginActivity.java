/*
 * Base login screen that applies the saved language setting on creation and finishes when back is
 * pressed. Its releaseResources method starts the plugin application's transmit server.
 */
package obbetra.filexpertcore.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import obbetra.filexpertcore.PluginApplicationBase;
import obbetra.filexpertcore.utils.CommonUtils;

public class PluginLoginActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.applyLanguageSetting(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish explicitly after the default back handling.
        finish();
    }

    protected void releaseResources() {
        PluginApplicationBase.getPluginInstance().startTransmitServer();
    }
}
