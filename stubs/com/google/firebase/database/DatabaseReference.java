// Stand-in for the Firebase Realtime Database's DatabaseReference: a path into the JSON tree
// that FirebaseDatabase reads from a local file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final List<String> keys = new ArrayList<>();

    DatabaseReference(String path) {
        if (path != null) {
            for (String key : path.split("/")) {
                if (!key.isEmpty()) {
                    keys.add(key);
                }
            }
        }
    }

    /**
     * Reads the database file now and posts one result to the main thread: onDataChange with the
     * node at this path, or onCancelled when the property is unset, the file cannot be read or
     * parsed, or the node does not exist. Later changes to the file are not reported. The result
     * is posted with the listener as its token, so removeEventListener can still withdraw it.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        DataSnapshot snapshot;
        try {
            snapshot = new DataSnapshot(findNode(readTree()));
        } catch (DatabaseLoadException e) {
            DatabaseError error = new DatabaseError(e.getMessage(), e.getCause());
            mainHandler.postAtTime(() -> listener.onCancelled(error), listener, SystemClock.uptimeMillis());
            return listener;
        }
        mainHandler.postAtTime(() -> listener.onDataChange(snapshot), listener, SystemClock.uptimeMillis());
        return listener;
    }

    // Withdraws the listener's result if it has not been handed over yet; nothing comes later.
    public void removeEventListener(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).removeCallbacksAndMessages(listener);
    }

    private static Object readTree() throws DatabaseLoadException {
        String file = System.getProperty(FirebaseDatabase.DATABASE_FILE_PROPERTY);
        if (file == null || file.isEmpty()) {
            throw new DatabaseLoadException("System property "
                    + FirebaseDatabase.DATABASE_FILE_PROPERTY + " is not set", null);
        }
        String text;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new DatabaseLoadException("Cannot read database file " + file + ": " + e, e);
        }
        try {
            JSONTokener tokener = new JSONTokener(text);
            Object tree = tokener.nextValue();
            if (tokener.nextClean() != 0) {
                throw new JSONException("Unexpected text after the JSON value");
            }
            return tree;
        } catch (JSONException e) {
            throw new DatabaseLoadException("Cannot parse database file " + file + ": "
                    + e.getMessage(), e);
        }
    }

    private Object findNode(Object tree) throws DatabaseLoadException {
        Object node = tree;
        StringBuilder walked = new StringBuilder();
        for (String key : keys) {
            walked.append('/').append(key);
            node = child(node, key);
            if (node == null) {
                throw new DatabaseLoadException("No data at " + walked, null);
            }
        }
        if (node == JSONObject.NULL) {
            throw new DatabaseLoadException("No data at " + (walked.length() == 0 ? "/" : walked), null);
        }
        return node;
    }

    // The value under key, or null when there is none (a JSON null counts as none).
    private static Object child(Object node, String key) {
        Object value = null;
        if (node instanceof JSONObject) {
            value = ((JSONObject) node).opt(key);
        } else if (node instanceof JSONArray) {
            try {
                value = ((JSONArray) node).opt(Integer.parseInt(key));
            } catch (NumberFormatException e) {
                value = null;
            }
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static final class DatabaseLoadException extends Exception {
        private static final long serialVersionUID = 1L;

        DatabaseLoadException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
