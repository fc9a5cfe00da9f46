// Stand-in for the TS ad SDK's start (obfuscated selviria.ad.ma.b; the SDK is not rebuilt here):
// keeps each start's app and app id.
package selviria.ad.ma;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class b {
    public static final List<Object[]> started = new ArrayList<>();

    public static void a(Application context, String appId) {
        started.add(new Object[]{context, appId});
    }
}
