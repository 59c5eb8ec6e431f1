package com.lucky.coin.sdk.redpacket;

/**
 * A place in the coin ranking.
 */
public class Ranking {
    public int rank;
    public String name;
    public String avatar;
    public long coins;
}
