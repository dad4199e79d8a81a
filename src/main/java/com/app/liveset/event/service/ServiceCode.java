/*
 * Contract for service state values, each identified by an integer code.
 */
package com.app.liveset.event.service;

public interface ServiceCode {
    int getCode();
}
