package com.lucky.coin.sdk.redpacket;

import java.util.List;

/**
 * Today's sign state (ad views needed and done to clock in, tasks ready to claim, clocked in) and
 * the sign tasks.
 */
public class SignTaskResult {
    public int needViewAdCount;
    public int alreadyViewAdCount;
    public int canCompletedCount;
    public boolean todayAlreadyClockIn;
    public List<Task> tasks;

    /**
     * A red packet for reaching a number of clock-in days; status 0 not reached, 1 ready to
     * claim, 2 claimed. id is the index the game claims it by.
     */
    public static class Task {
        public int id;
        public String title;
        public long number;
        public int status;
    }
}
