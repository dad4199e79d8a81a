/*
 * Declares a single completion hook, onComplete, taking no arguments.
 */
package com.solnoto.timer.service;

public interface ServiceCallback {

  void onComplete();
}
