package coin;

/**
 * The answer to a red packet withdrawal: the amount withdrawn.
 */
public class ExchangeResult {
    public long amount;
}
