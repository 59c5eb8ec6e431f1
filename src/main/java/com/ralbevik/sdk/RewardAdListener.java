/*
 * Listens to reward-ad events, records show, extra info and reward details into a public
 * AdRecord.Detail, and forwards show, close, reward and error to a RewardCallback. onAdShow
 * reports the show, records the ad id and start time, and updates coin and sign state. onAdReward
 * then computes the watch duration from that start time. The onAdClosed and onAdShown hooks are
 * empty for subclasses to override.
 */
package com.ralbevik.sdk;

import android.util.Log;

import com.lucky.coin.sdk.CoinSdk;

import adkit.AdStats;

import extra.AdExtraInfo;

import app.ids.DeviceIds;

import java.util.HashMap;
import java.util.Map;

import listener.AdEventListener;

import model.AdRecord;

import report.AdReporter;

public class RewardAdListener extends AdEventListener {
    /**
     * Filled piecemeal by onAdShow, onAdInfo and onAdReward. Readers see only the fields written
     * by events that have already arrived.
     */
    public AdRecord.Detail adInfo = new AdRecord.Detail();
    private String adId;
    private RewardCallback callback;
    /**
     * Makes close handling run once even if onAdClose fires repeatedly.
     */
    private boolean closed = false;
    private long endTime;
    private boolean rewarded = false;
    private long startTime;

    public RewardAdListener(RewardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdClicked(String sid, String source, String adType, String placementId, String params) {

    }

    @Override
    public void onAdClose(String sid, String source, String adType, double ecpm, boolean bidding, String params) {

        if (closed) {
            return;
        }
        closed = true;
        onAdClosed();
        if (callback != null) {
            callback.onClose();
        }
    }

    public void onAdClosed() {

    }

    @Override
    public void onAdShow(String sid, String id, String country, String channel, String extra) {
        AdReporter.getInstance().reportShow(DeviceIds.getAnonymousId(RewardSdkManager.getInstance().getContext()),id ,country ,channel);
        // Kept for onAdInfo's "ads" entry. It is null if info arrives before any show.
        adId = id;
        // Start of the duration recorded at reward time.
        startTime = System.currentTimeMillis();
        CoinSdk.getInstance().recordAdShow();
        RewardSdkManager.getInstance().refreshSignStatus();
        this.adInfo.stats = AdStats.lookup(id);
        this.adInfo.country = country;
        this.adInfo.channel = channel;
        this.adInfo.extra = extra;
        if (callback != null) {
            callback.onShow();
        }
        onAdShown();
    }

    @Override
    public void onAdInfo(String sid, AdExtraInfo extraInfo) {
        if (extraInfo == null) {
            return;
        }
        // Built fresh on each call and replaces any earlier map.
        Map<String, Object> data = new HashMap<>();

        data.put("adn", extraInfo.adn);
        data.put("adp", extraInfo.adp);

        data.put("adc", extraInfo.adc);
        data.put("adt", extraInfo.adt);
        data.put("ads", adId);

        data.put("adu", extraInfo.adu);
        data.put("addl", extraInfo.addl);

        this.adInfo.extraData = data;


    }

    @Override
    public void onAdReward(String sid, boolean verified, String source, int amount, String rewardName, String adType,
                                     String extra, String transId, double ecpm, boolean bidding, String params) {
        // Set before the callback so isRewarded is already true inside onRewarded.
        rewarded = true;
        AdStats.setCoinBalance(String.valueOf(CoinSdk.getInstance().getCoinBalance()));
        endTime = System.currentTimeMillis();
        this.adInfo.extra = extra;
        // Only the "gdt" source also copies extra and transId into the gdt-specific fields.
        if ("gdt".equals(source)) {
            this.adInfo.gdtExtra = extra;
            this.adInfo.gdtTransId = transId;
        }
        this.adInfo.startTime = startTime;
        this.adInfo.endTime = endTime;
        // For example, a show at 1,000 ms and a reward at 31,000 ms give 30,000. A reward without
        // a prior show has startTime 0, so the duration equals endTime.
        this.adInfo.duration = endTime - startTime;
        this.adInfo.verified = verified;
        this.adInfo.amount = String.valueOf(amount);
        if (callback != null) {
            callback.onRewarded();
        }
    }

    /**
     * Logs the flag at error level each time it is read.
     */
    public boolean isRewarded() {
        Log.e("JsonRequest", "getCoinReward isRewarded = " + rewarded);
        return rewarded;
    }

    /**
     * The SDK's message is dropped and the callback receives "". notifyError is the path that
     * passes a message through.
     */
    @Override
    public void onAdError(String message) {
        if (callback != null) {
            callback.onError("");
        }
    }

    public void notifyError(String message) {
        if (callback != null) {
            callback.onError(message);
        }
    }

    public void onAdShown() {

    }


}
