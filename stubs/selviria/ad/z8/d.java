// Stand-in for the ad SDK's adapter registry (obfuscated selviria.ad.z8.d; the SDK is not rebuilt here):
// keeps the adapters registered with it.
package selviria.ad.z8;

import java.util.ArrayList;
import java.util.List;

public class d {
    public static final List<Object> adapters = new ArrayList<>();

    public static void b(Object adapter) {
        adapters.add(adapter);
    }
}
