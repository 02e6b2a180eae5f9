/*
 * Talks to no server and keeps nothing on disk, unlike Firebase, so data lasts only as long as
 * this object and every write is applied at once without failing.
 */
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the Firebase Realtime Database: one in-memory tree for the running application
 * (a fresh application, as each Robolectric test starts, gets an empty tree). Nodes are maps
 * sorted by key; leaves are String, Long, Double or Boolean. Listener events are posted to the
 * main looper, as Firebase delivers them.
 */
public class FirebaseDatabase {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    private final Application application;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private Object root;
    private long lastPushTime;

    private FirebaseDatabase(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseDatabase getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.application != current) {
            instance = new FirebaseDatabase(current);
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                segments.add(s);
            }
        }
        return new DatabaseReference(this, segments);
    }

    /**
     * A 20-char key: 8 chars of time then 12 random ones, strictly increasing within the process.
     */
    synchronized String nextPushKey() {
        // When two keys are asked for in the same millisecond, this stub moves the time part one
        // millisecond ahead, whereas Firebase keeps the time and increments the random part of the
        // last key.
        long time = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        lastPushTime = time;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, time >>>= 6) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
        }
        for (int i = 8; i < 20; i++) {
            key[i] = PUSH_CHARS.charAt(random.nextInt(64));
        }
        return new String(key);
    }

    /**
     * Replaces the node at path (null removes it), posts the child events it causes and then done.
     */
    synchronized void write(List<String> path, Object value, Runnable done) {
        Object before = root;
        // Values are turned into the tree by Gson, which reads object fields directly, while
        // Firebase maps objects through its own class mapper using public getters and fields and
        // its annotations.
        root = put(root, path, 0, toTree(GSON.toJsonTree(value)));
        for (Registration r : registrations) {
            fire(r.listener, children(get(before, r.path)), children(get(root, r.path)));
        }
        mainHandler.post(done);
    }

    synchronized void listen(List<String> path, ChildEventListener listener) {
        registrations.add(new Registration(path, listener));
        fire(listener, Collections.<String, Object>emptyMap(), children(get(root, path)));
    }

    synchronized void unlisten(ChildEventListener listener) {
        for (Registration r : registrations) {
            if (r.listener == listener) {
                registrations.remove(r);
            }
        }
    }

    /**
     * Only removed, added and changed events are posted; onChildMoved is never called here, while
     * Firebase calls it when a child's position in the ordering changes.
     */
    private void fire(final ChildEventListener l, Map<String, Object> before, Map<String, Object> after) {
        for (final Map.Entry<String, Object> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) {
                mainHandler.post(() -> l.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue())));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : after.entrySet()) {
            final DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
            final String previousKey = previous;
            Object old = before.get(e.getKey());
            if (old == null) {
                mainHandler.post(() -> l.onChildAdded(snapshot, previousKey));
            } else if (!old.equals(e.getValue())) {
                mainHandler.post(() -> l.onChildChanged(snapshot, previousKey));
            }
            previous = e.getKey();
        }
    }

    /**
     * Copies the maps along the path, so the tree seen by earlier snapshots never changes.
     */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            copy.remove(path.get(i));
        } else {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static Object get(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    /**
     * JSON to tree; arrays are kept as maps keyed "0", "1", ... as Firebase stores lists.
     */
    private static Object toTree(JsonElement json) {
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isNumber()) {
                double d = p.getAsDouble();
                return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) p.getAsLong() : (Object) d;
            }
            return p.getAsString();
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                putChild(map, e.getKey(), toTree(e.getValue()));
            }
        } else if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                putChild(map, String.valueOf(i), toTree(array.get(i)));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object child) {
        if (child != null) {
            map.put(key, child);
        }
    }

    /**
     * Tree to JSON; a map keyed exactly "0".."n-1" reads back as an array.
     */
    static JsonElement toJson(Object node) {
        if (!(node instanceof Map)) {
            return node == null ? JsonNull.INSTANCE : GSON.toJsonTree(node);
        }
        Map<String, Object> map = children(node);
        boolean isList = true;
        for (int i = 0; i < map.size() && isList; i++) {
            isList = map.containsKey(String.valueOf(i));
        }
        if (isList) {
            JsonArray array = new JsonArray();
            for (int i = 0; i < map.size(); i++) {
                array.add(toJson(map.get(String.valueOf(i))));
            }
            return array;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            object.add(e.getKey(), toJson(e.getValue()));
        }
        return object;
    }

    private static class Registration {
        final List<String> path;
        final ChildEventListener listener;

        Registration(List<String> path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
