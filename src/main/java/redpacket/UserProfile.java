package redpacket;

/**
 * The user's red packet account: total, clock-in days, the rewards waiting to be claimed, and
 * whether the account is signed in with WeChat.
 */
public class UserProfile {
    public long redPacketTotal;
    public int clockInDays;
    public long pendingReward;
    public boolean authorized;
}
