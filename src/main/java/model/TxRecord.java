package model;

/**
 * A withdrawal made: method, money (in cents), taskState (1 paid) and time.
 */
public class TxRecord {
    public long id;
    public String method;
    public long money;
    public int taskState;
    public String time;
}
