// Stand-in for Appodeal SDK: the medium rectangle settings an adapter is given.
package com.appodeal.ads.unified;

public interface UnifiedMrecParams {
}
