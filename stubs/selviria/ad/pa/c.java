// Stand-in for an ad SDK adapter (obfuscated selviria.ad.pa.c; the SDK is not rebuilt here): what d.b registers.
package selviria.ad.pa;

public class c {
}
