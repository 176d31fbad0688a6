package com.ta.utdid2.b.a;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the stores kept in files of one directory.
 */
public class d {

    /** One store per file, as getSharedPreferences keeps them. */
    private static final Map<String, b> stores = new HashMap<>();

    private final String dirPath;

    public d(String dirPath) {
        this.dirPath = dirPath;
    }

    /**
     * Opens the store kept in the file of that name; one whose file changed on disk is read again.
     * mode is accepted for the SharedPreferences form and not used.
     */
    public b openStore(String name, int mode) {
        File file = new File(dirPath, name);
        synchronized (stores) {
            b store = stores.get(file.getAbsolutePath());
            if (store == null) {
                store = new b(file);
                stores.put(file.getAbsolutePath(), store);
            } else if (!store.isUpToDate()) {
                store.load();
            }
            return store;
        }
    }
}
