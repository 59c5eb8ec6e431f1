/*
 * Stand-in for the ad SDK's show listener that does nothing until overridden.
 */
package ad;

public class AdShowAdapter extends AdShowListener {
}
