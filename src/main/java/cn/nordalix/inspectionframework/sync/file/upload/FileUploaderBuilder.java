/*
 * Forwards token, base url, callback and items to FileUploader.Builder and wraps the built
 * uploader in a thread that is not started. The uploader is built in build, on the calling thread,
 * so errors from the builder surface there and not in the new thread.
 */
package cn.nordalix.inspectionframework.sync.file.upload;

import cn.nordalix.inspectionframework.sync.upload.FileUploader;
import cn.nordalix.inspectionframework.sync.upload.UploadItem;

import java.util.List;

/**
 * Builds a FileUploader under the names the task sync uses.
 */
public class FileUploaderBuilder {
    private final FileUploader.Builder builder = new FileUploader.Builder();

    public FileUploaderBuilder token(String token) {
        builder.setToken(token);
        return this;
    }

    public FileUploaderBuilder baseUrl(String baseUrl) {
        builder.setBaseUrl(baseUrl);
        return this;
    }

    public FileUploaderBuilder callback(FileUploader.UploadCallback callback) {
        builder.setCallback(callback);
        return this;
    }

    public FileUploaderBuilder items(List<UploadItem> items) {
        builder.setItems(items);
        return this;
    }

    /**
     * The thread that runs the upload; start it. FileUploader.upload blocks its thread until the
     * upload ends or FileUploader.cancelUpload interrupts it.
     */
    public Thread build() {
        // final so the anonymous Runnable can capture it.
        final FileUploader uploader = builder.build();
        return new Thread(new Runnable() {
            @Override
            public void run() {
                uploader.upload();
            }
        });
    }
}
