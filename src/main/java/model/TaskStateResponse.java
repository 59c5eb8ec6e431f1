package model;

import java.util.List;

/**
 * The coin wallet: the coin withdrawal options.
 */
public class TaskStateResponse {
    public List<WithdrawItem> items;
}
