/*
 * Posted once per read chunk by DownloadWorker, it forwards a snapshot of the total and downloaded
 * counts to the worker's reportProgress when the queue runs it.
 */
package com.ralbevik.sdk;

public final class ProgressRunnable implements Runnable {
        public final DownloadTask.DownloadWorker worker;
        public final long total;
        public final long downloaded;

        public ProgressRunnable(DownloadTask.DownloadWorker worker, long total, long downloaded) {
            this.worker = worker;
            this.total = total;
            this.downloaded = downloaded;
        }

        /**
         * The values were fixed when the runnable was posted, so later reads cannot change what
         * this event reports.
         */
        @Override
        public final void run() {
            this.worker.reportProgress(this.total, this.downloaded);
        }
    }
