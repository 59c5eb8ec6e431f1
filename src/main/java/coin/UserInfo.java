package coin;

/**
 * The user as the reward server knows them: ids, WeChat name and avatar, and the coin balance.
 */
public class UserInfo {
    public long id;
    public String uuid;
    public String name;
    public String avatar;
    public long coinBalance;
}
