/*
 * Four traffic categories that TrafficTypeRegistry stores per IP address.
 */
package vigo.sdk.traffic;

public enum TrafficType {
    VIDEO,AUDIO,API,VOIP
}
