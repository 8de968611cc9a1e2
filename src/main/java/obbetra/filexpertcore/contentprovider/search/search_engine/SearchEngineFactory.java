/*
 * Maps an engine type constant to a shared engine instance; only retrieval_sql is recognized, and
 * it yields the SQLEngine singleton.
 */
package obbetra.filexpertcore.contentprovider.search.search_engine;

import obbetra.filexpertcore.contentprovider.search.search_engine.engines.local.SQLEngine;

public class SearchEngineFactory {
    public final static int retrieval_sql = 0x001;

    private static int curentType = -1;

    public static SearchEngine getEngineInstance(int engineType) {
        curentType = engineType;
        SearchEngine engine = null;
        switch (curentType) {
            case retrieval_sql:
                engine = SQLEngine.getInstance();
                break;
        }

        // Any other type leaves engine null, so callers receive null.
        return engine;
    }
}
