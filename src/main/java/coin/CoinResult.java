package coin;

import com.google.gson.annotations.SerializedName;

/**
 * The coins a reward credited ("number" in the server's answer).
 */
public class CoinResult {
    @SerializedName("number")
    public long amount;
}
