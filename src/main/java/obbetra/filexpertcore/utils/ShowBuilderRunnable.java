/*
 * Holds a dialog builder so that creating and showing the dialog can be posted to the UI thread.
 */
package obbetra.filexpertcore.utils;

import obbetra.filexpertcore.dialog.FeDialog;

final class ShowBuilderRunnable implements Runnable {
    ShowBuilderRunnable(FeDialog.Builder builder) {
        this.builder = builder;
    }

    final FeDialog.Builder builder;

    @Override
    public void run() {
        builder.create().show();
    }
}
