package vigo.sdk.config;

public class Config {
    private static boolean enabled = false;
    private static short compatCode = 23;
    private static short maxSize = 273;
    /**
     * Public and non-final, so any code can reassign it; getBaseUrl returns the value at call
     * time.
     */
    public static String baseUrl = "https://api.metrics.example";

    public static String getBaseUrl() {
        return baseUrl;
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
