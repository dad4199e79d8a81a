/*
 * Maps IP address strings to traffic types in a HashMap; registering an address again replaces its
 * type, and lookup returns null for unknown addresses.
 */
package vigo.sdk.traffic;

import java.util.HashMap;
import java.util.Map;

public class TrafficTypeRegistry {
    private Map<String, vigo.sdk.traffic.TrafficType> types = new HashMap<>();

    public void register(String ip, vigo.sdk.traffic.TrafficType trafficType) {
        types.put(ip, trafficType);
    }

    public vigo.sdk.traffic.TrafficType lookup(String ip) {
        return types.get(ip);
    }
}
