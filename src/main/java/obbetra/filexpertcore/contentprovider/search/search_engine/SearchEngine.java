/*
 * Interface for search engines that index files and start or stop searching.
 */
package obbetra.filexpertcore.contentprovider.search.search_engine;

import java.io.File;

public interface SearchEngine {

    public void indexFiles(File file);

    public void onstart();

    public void stopSearch();

}
