/*
 * Runnable posted to the UI thread that scrolls the fragment's file grid to a position already
 * chosen by ScrollToTitleTask.
 */
package obbetra.filexpertcore.utils;

class ScrollToPositionTask implements Runnable {
    final int position;
    final ScrollToTitleTask parent;

    ScrollToPositionTask(ScrollToTitleTask task, int position) {
        this.position = position;
        this.parent = task;
    }

    @Override
    public void run() {
        parent.fragment.getFileGrid().scrollToPosition(position);
    }
}
