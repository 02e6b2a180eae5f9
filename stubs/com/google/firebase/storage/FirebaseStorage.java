package com.google.firebase.storage;

import android.app.ActivityThread;
import android.app.Application;

import java.io.File;

/**
 * Stands in for Firebase Storage: each object is a file under the running application's
 * files dir, at softhub-storage/&lt;bucket&gt;/&lt;path&gt;. The default bucket is the one the app
 * names in its hard-coded gs:// URLs.
 */
public class FirebaseStorage {

    static final String DEFAULT_BUCKET = "media-bucket.example";
    private static FirebaseStorage instance;

    private final Application application;

    private FirebaseStorage(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseStorage getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.application != current) {
            instance = new FirebaseStorage(current);
        }
        return instance;
    }

    /**
     * The root of the default bucket.
     */
    public StorageReference getReference() {
        return new StorageReference(this, DEFAULT_BUCKET, "");
    }

    /**
     * Reads "gs://bucket/path"; any other string throws IllegalArgumentException.
     */
    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a gs:// storage URL: " + url);
        }
        String rest = url.substring("gs://".length());
        int slash = rest.indexOf('/');
        return slash < 0 ? new StorageReference(this, rest, "")
                : new StorageReference(this, rest.substring(0, slash), rest.substring(slash + 1));
    }

    File fileOf(String bucket, String path) {
        return new File(new File(application.getFilesDir(), "softhub-storage/" + bucket), path);
    }
}
