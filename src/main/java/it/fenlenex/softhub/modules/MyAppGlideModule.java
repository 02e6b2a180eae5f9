/*
 * Lets Glide load images from a Firebase StorageReference. registerComponents appends a factory
 * that maps StorageReference to InputStream, and that factory builds a new StorageReferenceLoader
 * each time Glide asks. The loader's fetcher waits for the reference's download URL, opens a
 * FileInputStream on that URI's path and hands the stream to Glide, and cleanup later closes the
 * same stream. The fetcher keeps the stream in a field, so cleanup can only close what an earlier
 * loadData opened.
 */
package it.fenlenex.softhub.modules;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Glide setup of the app (Glide generates GlideApp from it): images can be loaded straight from a
 * Firebase StorageReference.
 */
@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append puts this loader after Glide's own loaders for the
        // StorageReference-to-InputStream pair instead of replacing any of them.
        registry.append(StorageReference.class, InputStream.class, new ModelLoaderFactory<StorageReference, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                // The loader keeps no state, so each build can return a new one and teardown has
                // nothing to release.
                return new StorageReferenceLoader();
            }

            @Override
            public void teardown() {
            }
        });
    }

    /**
     * Reads the object a StorageReference points to through its download URL.
     */
    private static class StorageReferenceLoader implements ModelLoader<StorageReference, InputStream> {

        @Override
        public LoadData<InputStream> buildLoadData(@NonNull final StorageReference reference, int width, int height, @NonNull Options options) {
            // ObjectKey wraps the reference itself, so Glide's cache treats two equal references
            // as the same image.
            return new LoadData<>(new ObjectKey(reference), new DataFetcher<InputStream>() {
                private InputStream stream;

                @Override
                public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
                    try {
                        // Tasks.await blocks until the download-URL task finishes, which Glide
                        // allows because it calls loadData off the main thread. A failure in the
                        // task or in opening the file lands in the catch and reaches Glide through
                        // onLoadFailed.
                        Uri uri = Tasks.await(reference.getDownloadUrl());
                        stream = new FileInputStream(uri.getPath());
                        callback.onDataReady(stream);
                    } catch (Exception e) {
                        callback.onLoadFailed(e);
                    }
                }

                @Override
                public void cleanup() {
                    try {
                        // The stream is still null when loadData failed before opening it, and
                        // then there is nothing to close.
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException ignored) {
                    }
                }

                // Cancelling does nothing, so an await already running in loadData finishes or
                // fails on its own.
                @Override
                public void cancel() {
                }

                @NonNull
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @NonNull
                @Override
                public DataSource getDataSource() {
                    // LOCAL is the source Glide is told about when it decides how to cache the
                    // result.
                    return DataSource.LOCAL;
                }
            });
        }

        @Override
        public boolean handles(@NonNull StorageReference reference) {
            // Every reference is accepted.
            return true;
        }
    }
}
