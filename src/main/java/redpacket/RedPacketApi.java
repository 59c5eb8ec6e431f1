package redpacket;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.lucky.coin.sdk.redpacket.RedPacketReward;
import com.lucky.coin.sdk.redpacket.SignTaskResult;

import java.util.List;

import app.coin.sdk.RequestSender;
import callback.ResponseHandler;
import model.TxRecord;

/**
 * The reward server's red packet requests: profile, ad rewards, clock-in, sign tasks and their
 * claims, and the withdrawal records.
 */
public class RedPacketApi {
    public static void fetchUserProfile(ResponseHandler<UserProfile> callback) {
        RequestSender.send("redpacket/profile", UserProfile.class, callback);
    }

    public static void getReward(RedPacketRequest request, ResponseHandler<RedPacketReward> callback) {
        RequestSender.send("redpacket/reward?actionCode=" + Uri.encode(request.actionCode), RedPacketReward.class, callback);
    }

    /** Counts a reward ad view; enough views today clock today in. */
    public static void clockIn(ResponseHandler<ClockInResult> callback) {
        RequestSender.send("redpacket/clock-in", ClockInResult.class, callback);
    }

    public static void fetchSignTask(ResponseHandler<SignTaskResult> callback) {
        RequestSender.send("redpacket/sign-task", SignTaskResult.class, callback);
    }

    public static void claim(int taskId, ResponseHandler<RedPacketReward> callback) {
        RequestSender.send("redpacket/claim?id=" + taskId, RedPacketReward.class, callback);
    }

    /** Whether the account is signed in with WeChat. */
    public static void verify(ResponseHandler<Boolean> callback) {
        RequestSender.send("redpacket/verify", Boolean.class, callback);
    }

    public static void fetchWithdrawRecords(ResponseHandler<List<TxRecord>> callback) {
        RequestSender.send("withdraw/records", new TypeToken<List<TxRecord>>() {
        }.getType(), callback);
    }
}
