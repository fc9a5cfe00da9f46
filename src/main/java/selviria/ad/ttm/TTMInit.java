/*
 * Checks once, when the class loads, whether the mediation SDK's entry class exists, and stores
 * the answer in a static flag; init passes its four arguments on only when that check succeeded.
 */
package selviria.ad.ttm;

import android.app.Application;

import androidx.annotation.Keep;

import selviria.ad.pa.a_2;
import selviria.ad.pa.c;
import selviria.ad.z8.d;

@Keep
public class TTMInit {
    private static boolean support;

    // Enabled only when the mediation SDK is present on the classpath
    static {
        try {
            Class.forName("com.bytedance.msdk.api.v2.GMMediationAdSdk");
            support = true;
            d.b(new c());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static void init(Application context, String appId, String appName, boolean isDebug) {
        if (!support)
            return;

        // A missing SDK makes init return silently, so callers who need to know whether anything
        // happened can call support() first.
        a_2.a(context, appId, appName, isDebug);
    }

    public static boolean support() {
        return support;
    }
}
