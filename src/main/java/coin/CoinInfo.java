package coin;

/**
 * The coin balance the SDK has learned from the reward server.
 */
public class CoinInfo {
    public final long coinBalance;

    public CoinInfo(long coinBalance) {
        this.coinBalance = coinBalance;
    }
}
