/*
 * Adapts a TrackInfo to FileNameInfo, passing title and id through and picking both extension and
 * MIME type from one three-way choice.
 */
package com.app.services.downloader.core;

public class TrackFileInfo implements FileNameInfo {

    private static final String MIME_MPEG = "audio/".concat("mpeg");
    private static final String MIME_ZNF2 = "audio/".concat("znf2");
    private static final String MIME_ZAES = "audio/".concat("zaes");

    private final TrackInfo info;

    public TrackFileInfo(TrackInfo info) {
        this.info = info;
    }

    @Override
    public String getExtension() {
        return chooseExtension("znf2", "mp3", "zaes");
    }

    /**
     * High quality and cancelled gives the first value, high quality alone the second, anything
     * else the third; the flags are read on every call, so later changes to the TrackInfo change
     * the result.
     */
    private String chooseExtension(String cancelledValue, String highQualityValue, String defaultValue) {
        return info.isHighQuality() ? (info.isCancelled() ? cancelledValue : highQualityValue) : defaultValue;
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public String getId() {
        return info.getId();
    }

    @Override
    public String getMimeType() {
        return chooseExtension(MIME_ZNF2, MIME_MPEG, MIME_ZAES);
    }
}
