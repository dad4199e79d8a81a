/*
 * Holds two values in public final fields; hashCode XORs their hash codes and counts a null member
 * as 0.
 */
package com.app.tools;

public class Pair2<F, S> {
    
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }
}
