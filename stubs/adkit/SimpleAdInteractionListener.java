/*
 * Stand-in for the ad SDK's empty listener of a shown ad.
 */
package adkit;

import listener.AdEventListener;

public class SimpleAdInteractionListener extends AdEventListener {
}
