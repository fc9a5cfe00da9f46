// Stand-in for an ad SDK adapter (obfuscated selviria.ad.ma.c; the SDK is not rebuilt here): what d.b registers.
package selviria.ad.ma;

public class c {
}
