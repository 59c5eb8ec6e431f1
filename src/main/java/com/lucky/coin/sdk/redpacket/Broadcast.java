package com.lucky.coin.sdk.redpacket;

/**
 * A recent withdrawal the game shows in its ticker.
 */
public class Broadcast {
    public String name;
    public long money;
    public String time;
}
