package redpacket;

/**
 * Answer to a clock-in: the clock-in days, and whether this call added today's.
 */
public class ClockInResult {
    public boolean success;
    public int days;
    public boolean changed;
}
