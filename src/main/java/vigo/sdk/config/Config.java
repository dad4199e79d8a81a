package vigo.sdk.config;

public class Config {
    private static boolean enabled = false;
    private static short compatCode = 23;
    private static short maxSize = 273;
    /**
     * Public and non-final, so any code can reassign it; getBaseUrl returns the value at call
     * time, unless ServiceFactory.baseUrlOverride points the app at another server.
     */
    public static String baseUrl = "https://api.metrics.example";

    public static String getBaseUrl() {
        // On the stand-in server with the app's other clients when that address is set.
        String override = com.app.api.client.ServiceFactory.baseUrlOverride;
        return override != null ? override.replaceAll("/$", "") : baseUrl;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static short getCompatCode() {
        return compatCode;
    }

    public static short getMaxSize() {
        return maxSize;
    }

    public Config() {
    }
}
