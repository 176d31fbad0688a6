/*
 * Tests DualPrefStore, which keeps one set of strings both in the app's SharedPreferences and in a
 * file named by the store under the external ".ut" folder. The tests use class b directly on that
 * file to act as another writer. The long under key "t" decides which copy wins when a store is
 * built.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DualPrefStoreTest {

    private Context context;
    private File dir;

    @Before
    public void setUp() {
        // Mounted for each test; the last test removes it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        dir = new File(Environment.getExternalStorageDirectory(), ".ut");
    }

    /** A store of the same file that another writer holds, as another app would. */
    private b otherWriter() {
        // b is used here through a File constructor, getString with a default, and a chained edit
        // that commits.
        return new b(new File(dir, "ids"));
    }

    @Test
    public void putRemoveCommitAndANewStoreReadsBack() {
        DualPrefStore store = new DualPrefStore(context, ".ut", "ids", false, false);
        store.putString("id", "v1");
        store.putString("gone", "x");
        store.remove("gone");
        assertTrue(store.commit());
        assertEquals("v1", store.getString("id"));
        // A removed key reads back as "", not null.
        assertEquals("", store.getString("gone"));
        assertEquals("v1", otherWriter().getString("id", ""));
        assertEquals("v1", new DualPrefStore(context, ".ut", "ids", false, false).getString("id"));
    }

    @Test
    public void theNewerCopyWinsWhenAStoreIsBuilt() {
        DualPrefStore store = new DualPrefStore(context, ".ut", "ids", false, false);
        store.putString("id", "internal");
        store.commit();
        // Setting t 60 s ahead makes the external copy newer than the commit just made.
        otherWriter().edit().putString("id", "external").putLong("t", System.currentTimeMillis() + 60000).commit();
        assertEquals("external", new DualPrefStore(context, ".ut", "ids", false, false).getString("id"));
        // Building the store also wrote the winning value back into SharedPreferences.
        assertEquals("external", context.getSharedPreferences("ids", Context.MODE_PRIVATE).getString("id", ""));
    }

    @Test
    public void emptyKeysAndTheTimeKeyAreIgnored() {
        DualPrefStore store = new DualPrefStore(context, ".ut", "ids", false, false);
        store.putString("", "x");
        store.putString("t", "x");
        store.commit();
        // The t recorded by the first commit; removing "t" and committing again must not drop or
        // lower it.
        long t = context.getSharedPreferences("ids", Context.MODE_PRIVATE).getLong("t", 0);
        store.remove("t");
        store.remove("");
        store.commit();
        assertTrue(context.getSharedPreferences("ids", Context.MODE_PRIVATE).getLong("t", 0) >= t);
        assertFalse(context.getSharedPreferences("ids", Context.MODE_PRIVATE).contains(""));
    }

    @Test
    public void getStringFallsBackToTheExternalCopyAfterItChangedOnDisk() {
        DualPrefStore store = new DualPrefStore(context, ".ut", "ids", false, false);
        store.putString("id", "v1");
        store.commit();
        otherWriter().edit().putString("only_external", "ext").commit();
        // A key that exists only in the external copy is still found by a store built before it
        // was written.
        assertEquals("ext", store.getString("only_external"));
    }

    @Test
    public void withoutExternalStorageThePreferencesStillWork() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DualPrefStore store = new DualPrefStore(context, ".ut", "ids", false, false);
        store.putString("id", "v1");
        assertTrue(store.commit());
        assertEquals("v1", store.getString("id"));
        // With storage removed, no external file is written.
        assertFalse(new File(dir, "ids").exists());
    }
}
