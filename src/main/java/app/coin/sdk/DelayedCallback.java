/*
 * Runnable that waits on a shared latch for up to five seconds and then passes its target and
 * callback to RequestSender.send.
 */
package app.coin.sdk;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.report2.HttpClient;

public class DelayedCallback implements Runnable {

    public final CountDownLatch latch;
    public final String target;
    public final HttpClient.ResponseListener callback;

    public DelayedCallback(CountDownLatch latch, String target, HttpClient.ResponseListener callback) {
        this.latch = latch;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The timeout result is ignored, so the send below still runs after a timeout or an
            // interrupt.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        RequestSender.send(target, false, callback);
    }

}
