package com.lucky.coin.sdk.redpacket;

/**
 * A red packet credit: whether it was granted, its amount and the new red packet total.
 */
public class RedPacketReward {
    public boolean success;
    public long number;
    public long totalNumber;
}
