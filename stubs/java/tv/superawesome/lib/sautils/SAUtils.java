// Stand-in for the SuperAwesome SDK: no ad service is reached and no real ads are served.
package tv.superawesome.lib.sautils;

import java.util.Random;

public class SAUtils {
    public static int randomNumberBetween(int min, int max) {
        return min + new Random().nextInt(max - min + 1);
    }
}
