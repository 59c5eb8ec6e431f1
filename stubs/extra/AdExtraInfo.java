/*
 * Stand-in for the ad SDK's extra information on a shown ad: network (adn), placement (adp),
 * creative (adc), ad type (adt), unit (adu) and download link (addl).
 */
package extra;

public class AdExtraInfo {
    public String adn;
    public String adp;
    public String adc;
    public String adt;
    public String adu;
    public String addl;
}
