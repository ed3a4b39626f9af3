/*
 * Keeps values as files in one folder: file(key) maps a key to a file named by the key's hashCode,
 * creating the folder first, and each put/get pair writes or reads that file as Java
 * serialization, UTF-8 text or JSON text. Failures are printed and become no-ops or null returns
 * instead of exceptions. clear deletes the files but leaves the folder.
 */
package com.obdavia.uicore.cache;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;

/**
 * A small key-value store: one file per key in the folder "FileCache" under the given directory.
 */
public class FileCache {

    private final File dir;

    private FileCache(File dir) {
        this.dir = dir;
    }

    public static FileCache get(File parentDir) {
        // Each call makes a new instance; instances on the same parent share the same files.
        return new FileCache(new File(parentDir, "FileCache"));
    }

    private File file(String key) {
        // Runs before every read and write, so the folder exists again after it was deleted;
        // mkdirs just returns false when it is already there.
        dir.mkdirs();
        // For example the key "a" has hashCode 97, so it is stored in the file "97".
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void putObject(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file(key)));
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the stream is closed even when writeObject fails; a null stream
            // from a failed open is skipped.
            close(out);
        }
    }

    /**
     * Returns null when nothing is stored under the key or the stored object can't be read back.
     */
    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public void putString(String key, String value) {
        try {
            // Files.write replaces any earlier content of the key's file.
            Files.write(file(key).toPath(), value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void putJsonArray(String key, JSONArray value) {
        putString(key, value.toString());
    }

    public JSONArray getAsJsonArray(String key) {
        String json = getAsString(key);
        if (json == null) {
            return null;
        }
        try {
            // Text that is not a JSON array gives null, the same as a missing key.
            return new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // A file that can't be deleted is left in place without notice.
                file.delete();
            }
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
