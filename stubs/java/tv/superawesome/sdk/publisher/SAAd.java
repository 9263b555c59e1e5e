// Stand-in for the SuperAwesome SDK: no ad service is reached and no real ads are served.
package tv.superawesome.sdk.publisher;

/** A loaded ad; the stand-in's creative carries the placement id. */
public class SAAd {
    public final SACreative creative = new SACreative();

    SAAd(int placementId) {
        creative.id = placementId;
    }

    public static class SACreative {
        public int id;
    }
}
