package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Firebase Realtime Database reference: a path in the in-memory tree of
 * {@link FirebaseDatabase}. Writes apply at once; completion is reported on the main looper after
 * the listener events they cause.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * A child with a new unique key; keys sort in the order they were made.
     */
    public DatabaseReference push() {
        List<String> child = new ArrayList<>(path);
        child.add(database.nextPushKey());
        return new DatabaseReference(database, child);
    }

    public Task<Void> setValue(Object value) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        database.write(path, value, () -> source.setResult(null));
        return source.getTask();
    }

    public void setValue(Object value, final CompletionListener listener) {
        database.write(path, value, () -> listener.onComplete(null, this));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /**
     * Reports every present child as added, then each later change under this path.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /**
     * Stops the events to the listener, wherever it was added.
     */
    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(listener);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
