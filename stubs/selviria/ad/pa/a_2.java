// Stand-in for the TTM mediation SDK's start (obfuscated selviria.ad.pa.a_2; the SDK is not rebuilt here):
// keeps each start's app, app id, app name and debug flag.
package selviria.ad.pa;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public static final List<Object[]> started = new ArrayList<>();

    public static void a(Application context, String appId, String appName, boolean isDebug) {
        started.add(new Object[]{context, appId, appName, isDebug});
    }
}
