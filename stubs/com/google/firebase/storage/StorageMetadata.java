package com.google.firebase.storage;

/**
 * Stands in for Firebase Storage object metadata: where an uploaded object lies.
 */
public class StorageMetadata {

    private final String bucket;
    private final String path;

    StorageMetadata(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPath() {
        return path;
    }

    /**
     * Builds the metadata an upload is sent with; the stand-in keeps no content types, since
     * Glide and Picasso tell images by their bytes.
     */
    public static class Builder {

        public Builder setContentType(String contentType) {
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(null, null);
        }
    }
}
