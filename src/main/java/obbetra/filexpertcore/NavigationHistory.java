/*
 * Keeps a stack of visited locations in which navigateTo pushes a new entry, and
 * setCurrentPosition updates the position stored in the top entry.
 */
package obbetra.filexpertcore;

import android.net.Uri;

import java.util.Stack;

/**
 * @see HistoryEntry
 * */
public class NavigationHistory {
    private Stack<HistoryEntry> stack = new Stack<HistoryEntry>();

    public void navigateTo(Uri uri, String label, int position) {
        // A URI equal to the top entry's is ignored, so navigating to the same folder twice leaves
        // one entry.
        if (stack.size() > 0 && currentEntry().getUri().equals(uri)) {
            return;
        }
        HistoryEntry entry = new HistoryEntry(this, uri, label, position);
        stack.push(entry);
    }

    public Uri currentUri() {
        // Checked first because Stack.peek throws EmptyStackException on an empty stack.
        if (stack.isEmpty())
            return null;
        if (currentEntry() == null)
            return null;
        return currentEntry().getUri();
    }

    public HistoryEntry currentEntry() {
        // Throws EmptyStackException when no entry has been pushed yet.
        return stack.peek();
    }

    public void setCurrentPosition(int position) {
        if (stack.isEmpty())
            return;
        stack.peek().setPosition(position);
    }
}
