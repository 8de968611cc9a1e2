package obbetra.filexpertcore.utils;

import android.database.Cursor;

import obbetra.filexpertcore.FileListFragment;
import obbetra.filexpertcore.common.BusyStateChecker;

final class ScrollToTitleTask implements Runnable {
    final FileListFragment activity;
    final String title;

    ScrollToTitleTask(FileListFragment activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void run() {

        try {
            Thread.sleep(200);
            BusyStateChecker checker = activity.getFileAdapter();
            while (checker.isBusy()) {
                Thread.sleep(50);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        int firstVisiblePos = this.activity.getFirstVisible();
        Cursor c = this.activity.getFileAdapter().getCursor();
        int pos = FileUtils.findPositionByTitle(c, title);
        if (this.activity.getActivity().getHeaderController().isEnabled() && (firstVisiblePos < pos)) {
            final int scrollPos = pos + 1;
            this.activity.getActivity().runOnUiThread(new ScrollToPositionTask(this, scrollPos));
        } else {
            final int scrollPos = pos;
            this.activity.getActivity().runOnUiThread(new ScrollToPositionTask(this, scrollPos));
        }
    }
}
