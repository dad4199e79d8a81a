// Stands in for the missing part of the video-ad SDK (ru.telvetro.sdk): the ad a VAST document
// describes, read from its XML (an empty VAST document is no ad).
package ru.telvetro.sdk.core.ads;

import android.text.TextUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class VastAd implements Serializable {
    /** Times in milliseconds from the start of the media. */
    public long duration, startPosition, skipOffset, closeOffset;
    public String mediaUrl, bannerUrl, clickThroughUrl;
    /** The banner to show: bannerUrl at first, the downloaded file once the SDK has it. */
    public String banner;
    /** The banner takes clicks (the companion has a click-through). */
    public boolean hasBanner;
    /** The ad text takes clicks (the ad has a click-through). */
    public boolean activeText;
    /** The ad has no linear creative, so nothing can play. */
    public boolean disabled;
    /** Tracking URLs by event name ("impression", "start", "firstQuartile", "addClick", ...). */
    public HashMap<String, ArrayList<String>> trackingEvents = new HashMap<>();
    private String adText;

    public String getAdText() {
        return adText == null ? "" : adText;
    }

    /** The ad of a VAST document, or null when it holds none (no fill). */
    public static VastAd parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element ad = first(doc.getDocumentElement(), "Ad");
        if (ad == null) return null;
        VastAd vast = new VastAd();
        Element linear = first(ad, "Linear");
        vast.disabled = linear == null;
        vast.adText = text(ad, "Description") != null ? text(ad, "Description") : text(ad, "AdTitle");
        for (String url : texts(ad, "Impression")) vast.track("impression", url);
        for (String url : texts(ad, "Error")) vast.track("error", url);
        if (linear != null) {
            vast.duration = time(text(linear, "Duration"), 0);
            String skip = linear.getAttribute("skipoffset");
            vast.skipOffset = skip.endsWith("%")
                    ? vast.duration * Integer.parseInt(skip.substring(0, skip.length() - 1).trim()) / 100
                    : time(skip, vast.duration);
            vast.mediaUrl = text(linear, "MediaFile");
            vast.clickThroughUrl = text(linear, "ClickThrough");
            for (String url : texts(linear, "ClickTracking")) vast.track("addClick", url);
            NodeList tracking = linear.getElementsByTagName("Tracking");
            for (int i = 0; i < tracking.getLength(); i++) {
                Element e = (Element) tracking.item(i);
                vast.track(e.getAttribute("event"), e.getTextContent().trim());
            }
        }
        // VAST names no close point or start position: the ad closes at its end and plays from the start.
        vast.closeOffset = vast.duration;
        Element companion = first(ad, "Companion");
        if (companion != null) {
            vast.bannerUrl = vast.banner = text(companion, "StaticResource");
            vast.hasBanner = text(companion, "CompanionClickThrough") != null;
        }
        vast.activeText = vast.clickThroughUrl != null;
        return vast;
    }

    private void track(String event, String url) {
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(url)) return;
        ArrayList<String> urls = trackingEvents.get(event);
        if (urls == null) trackingEvents.put(event, urls = new ArrayList<>());
        urls.add(url);
    }

    /** "HH:MM:SS" or "HH:MM:SS.mmm" in milliseconds; def when absent. */
    private static long time(String value, long def) {
        if (TextUtils.isEmpty(value)) return def;
        String[] parts = value.trim().split(":");
        double seconds = 0;
        for (String part : parts) seconds = seconds * 60 + Double.parseDouble(part);
        return Math.round(seconds * 1000);
    }

    private static Element first(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    private static String text(Element parent, String tag) {
        Element e = first(parent, tag);
        String text = e == null ? null : e.getTextContent().trim();
        return TextUtils.isEmpty(text) ? null : text;
    }

    private static ArrayList<String> texts(Element parent, String tag) {
        ArrayList<String> out = new ArrayList<>();
        NodeList list = parent.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) out.add(list.item(i).getTextContent().trim());
        return out;
    }
}
