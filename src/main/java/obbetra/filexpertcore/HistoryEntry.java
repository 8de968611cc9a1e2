/*
 * Stores one navigation step for NavigationHistory: a location URI, a label and a saved position,
 * where the history reads the URI to skip repeated locations and updates the position in place.
 */
package obbetra.filexpertcore;

import android.net.Uri;

/**
 * @see NavigationHistory
 * */
class HistoryEntry {
    final NavigationHistory owner;
    private Uri uri;
    private String label;
    private int position;

    HistoryEntry(NavigationHistory owner, Uri uri, String label, int position) {
        this.owner = owner;
        this.uri = uri;
        this.label = label;
        this.position = position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Uri getUri() {
        return uri;
    }
}
