// Stand-in for ExoPlayer 2: the constant the app's data sources return at the end of input.
package com.google.android.exoplayer2;

public final class C {
    public static final int RESULT_END_OF_INPUT = -1;

    private C() {
    }
}
