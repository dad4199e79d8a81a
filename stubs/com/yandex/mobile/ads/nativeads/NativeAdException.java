// Stand-in for Yandex mobile ads SDK: binding a native ad to its view failed.
package com.yandex.mobile.ads.nativeads;

public class NativeAdException extends Exception {
}
