package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for the Firebase Storage reference: a path in a bucket, kept as a file by
 * {@link FirebaseStorage}. Work is done at once; listeners run on the main looper.
 */
public class StorageReference {

    private final FirebaseStorage storage;
    private final String bucket;
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(storage, bucket, joined);
    }

    public UploadTask putBytes(byte[] bytes) {
        File file = storage.fileOf(bucket, path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(new StorageMetadata(bucket, path))));
    }

    /**
     * The metadata carries only the content type, which the stand-in does not keep.
     */
    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        return putBytes(bytes);
    }

    public Task<Void> delete() {
        File file = storage.fileOf(bucket, path);
        return file.delete() ? Tasks.<Void>forResult(null)
                : Tasks.<Void>forException(notFound());
    }

    /**
     * A file: Uri of the stored object, or a failure when there is none.
     */
    public Task<Uri> getDownloadUrl() {
        File file = storage.fileOf(bucket, path);
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file))
                : Tasks.<Uri>forException(notFound());
    }

    private FileNotFoundException notFound() {
        return new FileNotFoundException("Object does not exist at location: " + path);
    }
}
