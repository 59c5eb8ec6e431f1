package model;

/**
 * A withdrawal option: money (in cents), the balance it needs, status (0 not reached, 1 ready,
 * 2 used up), amountType (1 coins, 2 red packet) and the withdrawals it has left.
 */
public class WithdrawItem {
    public String code;
    public long money;
    public long targetAmount;
    public int status;
    public int amountType;
    public int remainTimes;
}
