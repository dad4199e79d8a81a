/*
 * Three operations that c_2 implements; each may throw any Throwable.
 */
package com.yandex.metrica.a;

public interface d_2 {
    void a() throws Throwable;
    void a(c_2.b_2 priority) throws Throwable;
    void b() throws Throwable;
}
