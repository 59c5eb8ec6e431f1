/*
 * Sends the reward server's two public list requests through RequestSender and hands each result
 * to the caller's ResponseHandler. fetchRanking puts limit into the query string exactly as given.
 */
package remote;

import com.google.gson.reflect.TypeToken;
import com.lucky.coin.sdk.redpacket.Broadcast;
import com.lucky.coin.sdk.redpacket.Ranking;

import java.util.List;

import app.coin.sdk.RequestSender;
import callback.ResponseHandler;

/**
 * The reward server's public lists: recent withdrawals and the coin ranking.
 */
public class ApiClient {
    public static void fetchBroadcasts(ResponseHandler<List<Broadcast>> callback) {
        // The anonymous TypeToken subclass keeps the List<Broadcast> type argument for Gson, which
        // a plain List.class would lose.
        RequestSender.send("broadcasts", new TypeToken<List<Broadcast>>() {
        }.getType(), callback);
    }

    public static void fetchRanking(int limit, ResponseHandler<List<Ranking>> callback) {
        RequestSender.send("ranking?limit=" + limit, new TypeToken<List<Ranking>>() {
        }.getType(), callback);
    }
}
