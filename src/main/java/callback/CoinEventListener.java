package callback;

import coin.CoinInfo;
import coin.CoinStatus;

/**
 * Told when the coin SDK's login status changes and when it learns a new coin balance.
 */
public interface CoinEventListener {
    void onEvent(CoinStatus status);

    void onInfo(CoinInfo info);
}
