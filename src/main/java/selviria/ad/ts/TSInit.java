/*
 * Checks once, when the class loads, whether an SDK class can be found by reflection, and stores
 * the answer in a static flag; init does nothing unless that flag is true.
 */
package selviria.ad.ts;

import android.app.Application;

import androidx.annotation.Keep;

import selviria.ad.ma.b;
import selviria.ad.ma.c;
import selviria.ad.z8.d;

@Keep
public class TSInit {
    private static boolean support;

    // Enabled only when the ad SDK is present on the classpath
    static {
        try {
            Class.forName("com.zm.clean.x.sdk.client.AdRequest");
            support = true;
            // Runs only if the lookup succeeds, because a missing class jumps straight to the
            // catch and skips this call.
            d.b(new c());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static void init(Application context, String appId) {
        if (!support)
            return;

        b.a(context, appId);
    }

    public static boolean support() {
        return support;
    }
}
