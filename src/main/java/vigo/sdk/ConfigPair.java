/*
 * Pairs an HTTP client type with the sender object so both are passed around as one configuration
 * value.
 */
package vigo.sdk;

import vigo.sdk.http.HttpClientType;
import vigo.sdk.http.HttpSender;

public class ConfigPair {
  HttpClientType strategy;
  HttpSender selector;

  public ConfigPair(HttpClientType strategy, HttpSender selector) {
    this.strategy = strategy;
    this.selector = selector;
  }
}
