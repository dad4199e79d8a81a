// Stand-in for Appodeal SDK: why an adapter failed to load an ad.
package com.appodeal.ads;

public enum LoadingError {
    NoFill,
    InternalError
}
