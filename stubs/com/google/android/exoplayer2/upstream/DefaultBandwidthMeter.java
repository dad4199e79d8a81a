// Stand-in for ExoPlayer 2: a bandwidth meter (nothing measures here).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
