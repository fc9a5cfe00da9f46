// Stand-in for the TS ad SDK's marker class, which TSInit looks up to know the SDK is there (not rebuilt here).
package com.zm.clean.x.sdk.client;

public class AdRequest {
}
