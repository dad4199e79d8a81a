/*
 * Generic pair with public fields; the no-argument constructor leaves both null.
 */
package vigo.sdk.http;

public class Pair2<K, V> {
    public K first;
    public V second;

    public Pair2(K first, V second) {
        this.first = first;
        this.second = second;
    }

    public Pair2() {
    }
}
