// Stand-in for the mediation SDK's marker class, which TTMInit looks up to know the SDK is there (not rebuilt here).
package com.bytedance.msdk.api.v2;

public class GMMediationAdSdk {
}
