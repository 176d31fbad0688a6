/*
 * Keeps typed key-value pairs both in memory and in a binary file. The whole file is read on
 * construction and rewritten on every commit. After each read or write the store records the
 * file's modification time and length; isUpToDate compares them to spot a change by another
 * writer. Because write reloads first, such changes are merged rather than overwritten. The inner
 * editor collects puts and removes and hands them to write, which holds the store's lock for the
 * whole reload, merge and rewrite.
 */
package com.ta.utdid2.b.a;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A store of typed values kept in one file: the external copy that DualPrefStore mirrors.
 * The file holds the entry count, then per entry its key, a type byte and its value.
 */
public class b {

    /**
     * Tags written before each value; load reads any tag outside these first four as a boolean.
     */
    private static final byte STRING = 0, INT = 1, LONG = 2, FLOAT = 3, BOOLEAN = 4;

    private final File file;
    private final Map<String, Object> values = new HashMap<>();
    private long loadedModified;
    private long loadedLength;

    b(File file) {
        this.file = file;
        load();
    }

    synchronized void load() {
        values.clear();
        if (file.exists()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                // Reads exactly the count that write put first; a truncated file throws
                // EOFException, which is an IOException and lands in the catch below.
                for (int n = in.readInt(); n > 0; n--) {
                    String key = in.readUTF();
                    switch (in.readByte()) {
                        case STRING: values.put(key, in.readUTF()); break;
                        case INT: values.put(key, in.readInt()); break;
                        case LONG: values.put(key, in.readLong()); break;
                        case FLOAT: values.put(key, in.readFloat()); break;
                        // Any tag outside 0 to 3 is read as a boolean, which matches write tagging
                        // every value that isn't a String, Integer, Long or Float as BOOLEAN.
                        default: values.put(key, in.readBoolean()); break;
                    }
                }
            } catch (IOException e) {
                // A partly read file leaves nothing behind: the store starts empty rather than
                // with the entries read before the error.
                values.clear();
            }
        }
        // Recorded even when the file is missing; both values are then 0, so a file created later
        // counts as changed.
        loadedModified = file.lastModified();
        loadedLength = file.length();
    }

    public synchronized String getString(String key, String defValue) {
        Object value = values.get(key);
        // A value kept under another type gives the default: an Integer 5 stored by putInt comes
        // back from getLong as defValue, because it is not a Long.
        return value instanceof String ? (String) value : defValue;
    }

    public synchronized long getLong(String key, long defValue) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : defValue;
    }

    public synchronized Map<String, ?> getAll() {
        // Returns a copy, so callers can't change the store's own map through it.
        return new HashMap<>(values);
    }

    /** Opens an editor; its changes reach the store and the file on commit. */
    public a edit() {
        return new a();
    }

    /** True while the copy in memory still matches its file. */
    public synchronized boolean isUpToDate() {
        return file.lastModified() == loadedModified && file.length() == loadedLength;
    }

    /** Applies the changes to the file's current content, read again if another writer changed it. */
    private synchronized boolean write(boolean clear, Map<String, Object> changes) {
        if (!isUpToDate()) {
            load();
        }
        // The clear runs before the changes, so an editor that calls clear and then putString
        // still ends with that one key.
        if (clear) {
            values.clear();
        }
        for (Map.Entry<String, Object> change : changes.entrySet()) {
            // A null value is the editor's marker for remove.
            if (change.getValue() == null) {
                values.remove(change.getKey());
            } else {
                values.put(change.getKey(), change.getValue());
            }
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                out.writeUTF(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof String) {
                    out.writeByte(STRING);
                    out.writeUTF((String) value);
                } else if (value instanceof Integer) {
                    out.writeByte(INT);
                    out.writeInt((Integer) value);
                } else if (value instanceof Long) {
                    out.writeByte(LONG);
                    out.writeLong((Long) value);
                } else if (value instanceof Float) {
                    out.writeByte(FLOAT);
                    out.writeFloat((Float) value);
                } else {
                    out.writeByte(BOOLEAN);
                    out.writeBoolean((Boolean) value);
                }
            }
        } catch (IOException e) {
            return false;
        } finally {
            // Set in finally so that even after a failed write, the next isUpToDate compares
            // against whatever is now on disk.
            loadedModified = file.lastModified();
            loadedLength = file.length();
        }
        return true;
    }

    /**
     * The store's editor: puts, removes and clears wait for commit, which applies the clear first.
     */
    public class a {

        private final Map<String, Object> changes = new HashMap<>();
        private boolean clear = false;

        public a putString(String key, String value) {
            return put(key, value);
        }

        public a putInt(String key, int value) {
            return put(key, value);
        }

        public a putLong(String key, long value) {
            return put(key, value);
        }

        public a putFloat(String key, float value) {
            return put(key, value);
        }

        public a putBoolean(String key, boolean value) {
            return put(key, value);
        }

        public a remove(String key) {
            return put(key, null);
        }

        public synchronized a clear() {
            clear = true;
            // Clearing drops earlier puts from this editor; puts made after it survive, because
            // write applies them after the clear.
            changes.clear();
            return this;
        }

        private synchronized a put(String key, Object value) {
            changes.put(key, value);
            return this;
        }

        public synchronized boolean commit() {
            // The editor lock is held while write takes the store lock. Both flags are reset
            // whether or not writing succeeded.
            boolean done = write(clear, changes);
            clear = false;
            changes.clear();
            return done;
        }
    }
}
