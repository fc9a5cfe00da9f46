/*
 * Checks that TSInit and TTMInit both report support and that d.adapters holds an instance of each
 * c class, the one from ma and the one from pa.
 */
package selviria.ad

import org.junit.Assert.assertTrue
import org.junit.Test
import selviria.ad.ts.TSInit
import selviria.ad.ttm.TTMInit
import selviria.ad.z8.d

class AdBridgeTest {
    @Test
    fun bridgesFindTheirSdksAndRegisterTheirAdapters() {
        assertTrue(TSInit.support() && TTMInit.support())
        assertTrue(d.adapters.any { it is selviria.ad.ma.c } && d.adapters.any { it is selviria.ad.pa.c })
    }
}
