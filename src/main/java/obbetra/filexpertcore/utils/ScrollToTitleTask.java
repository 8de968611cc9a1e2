/*
 * Runs on the background thread started by FileUtils.locateAndScroll. It waits until the
 * fragment's adapter stops reporting busy, finds the row for title through
 * FileUtils.findPositionByTitle, and posts a ScrollToPositionTask to the UI thread.
 */
package obbetra.filexpertcore.utils;

import android.database.Cursor;

import obbetra.filexpertcore.FileListFragment;
import obbetra.filexpertcore.common.BusyStateChecker;

final class ScrollToTitleTask implements Runnable {
    final FileListFragment fragment;
    final String title;

    ScrollToTitleTask(FileListFragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    @Override
    public void run() {

        try {
            // Waits 200 ms, then polls every 50 ms until the adapter is not busy; an interrupt or
            // other exception ends the wait early, and the lookup still runs.
            Thread.sleep(200);
            BusyStateChecker checker = fragment.getFileAdapter();
            while (checker.isBusy()) {
                Thread.sleep(50);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        int firstVisiblePos = this.fragment.getFirstVisible();
        Cursor c = this.fragment.getFileAdapter().getCursor();
        int pos = FileUtils.findPositionByTitle(c, title);
        // When the header controller is enabled and the target lies below the first visible row,
        // the position is shifted by one: pos 10 with first visible 3 scrolls to 11. A title that
        // is not found gives pos 0.
        if (this.fragment.getActivity().getHeaderController().isEnabled() && (firstVisiblePos < pos)) {
            this.fragment.getActivity().runOnUiThread(new ScrollToPositionTask(this, pos + 1));
        } else {
            this.fragment.getActivity().runOnUiThread(new ScrollToPositionTask(this, pos));
        }
    }
}
