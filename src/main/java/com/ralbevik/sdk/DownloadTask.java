/*
 * Downloads a URL to a file on a background executor and reports progress, success or failure to a
 * listener. start hands a DownloadWorker to JsonRequest.executor. The worker streams the body into
 * a ".temp" file, then renames it to the final name. Every listener call is posted through
 * JsonRequest.mainHandler rather than made on the worker thread.
 */
package com.ralbevik.sdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.coin.sdk.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    /**
     * Held weakly so a pending download does not keep a view alive. getView returns null once the
     * view has been collected or if bindView was never called.
     */
    private WeakReference<View> viewRef;
    String url;
    String directory;
    String fileName;
    DownloadListener listener;

    public DownloadTask(@NonNull String url, @NonNull String directory, @NonNull String fileName, @NonNull DownloadListener listener) {
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
        this.listener = listener;
    }

    public void bindView(View view) {
        viewRef = new WeakReference<>(view);
    }

    @Nullable
    public View getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Each call submits a new worker. Calling it twice runs two downloads into the same temp file.
     */
    public void start() {
        JsonRequest.executor.execute(new DownloadWorker(this));
    }

    /**
     * Carries a task reference only. All output goes through the task's listener.
     */
    static class DownloadWorker implements Runnable {
        final DownloadTask task;

        DownloadWorker(DownloadTask task) {
            this.task = task;
        }

        /**
         * Called by ProgressRunnable from the posted queue, not from the read loop directly.
         */
        void reportProgress(long total, long downloaded) {
            this.task.listener.onProgress(this.task, total, downloaded);
        }

        private void notifySuccess() {
            this.task.listener.onSuccess(this.task, this.task.directory, this.task.fileName);
        }

        private void notifyHttpError() {
            this.task.listener.onError(this.task, new IOException("not 200"));
        }

        private void notifyException(Exception e) {
            this.task.listener.onError(this.task, e);
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            FileOutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                connection = (HttpURLConnection) new URL(task.url).openConnection();
                connection.setRequestMethod("GET");
                connection.setReadTimeout(30000);
                connection.setConnectTimeout(30000);
                // getContentLength returns -1 when the server sends no length, so listeners may
                // receive a total of -1 with a positive downloaded count.
                long total = connection.getContentLength();
                long progress = 0;
                // Writing to a separate temp name means the target file is only replaced after the
                // whole body has arrived.
                String tempFileName = this.task.fileName + ".temp";
                File tempFile = new File(this.task.directory, tempFileName);
                // Either branch ends with FileOutputStream opening an empty file: it creates the
                // file if missing and truncates it otherwise.
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                } else {
                    tempFile.delete();
                }
                outputStream = new FileOutputStream(tempFile);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    byte[] buffer = new byte[2048];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                        progress += length;
                        // Posts one progress event per read, carrying the running sum. For
                        // example, a 5000-byte body read in chunks of 2048, 2048 and 904 posts
                        // 2048, 4096 and 5000.
                        JsonRequest.mainHandler.post(new ProgressRunnable(this, total, progress));
                    }
                    inputStream.close();
                    outputStream.close();
                    // An existing target is deleted first so the rename does not collide with an
                    // old file.
                    File targetFile = new File(this.task.directory, this.task.fileName);
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    tempFile.renameTo(targetFile);
                    tempFile.delete();
                    JsonRequest.mainHandler.post(() -> notifySuccess());
                } else {
                    // A non-200 status is reported as an IOException with the message "not 200".
                    // No body is read.
                    JsonRequest.mainHandler.post(() -> notifyHttpError());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Catches failures from connecting, file creation, reading and writing alike, all
                // reported through onError.
                JsonRequest.mainHandler.post(() -> notifyException(e));
            } finally {
                // A failed download leaves its streams open here. Closing a closed one does nothing.
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(outputStream);
                if (connection != null) {
                    connection.disconnect();
                }

            }

        }
    }

    /**
     * Receives progress, error and success for a task. Success also passes back the directory and
     * final file name.
     */
    public interface DownloadListener {
        void onProgress(DownloadTask task, long total, long downloaded);

        void onError(DownloadTask task, Exception e);

        void onSuccess(DownloadTask task, String directory, String filename);
    }
}
