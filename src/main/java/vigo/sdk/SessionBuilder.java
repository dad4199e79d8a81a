/*
 * Collects session setup. The constructor holds the context weakly, stores appId and replaces the
 * global SdkConfig.feedbackStore with a fresh registry, dropping sources added through earlier
 * builders. addAudioSource registers names there as AUDIO traffic, and createSession builds a
 * VigoSession and calls init2. debug is never assigned here, so it stays false.
 */
package vigo.sdk;

import android.content.Context;

import java.lang.ref.WeakReference;

import vigo.sdk.traffic.TrafficType;
import vigo.sdk.traffic.TrafficTypeRegistry;

public class SessionBuilder {
    private final WeakReference<Context> contextRef;
    private String appId;
    private boolean debug;

    public SessionBuilder(Context context, String appId) {
        contextRef = new WeakReference<>(context);
        this.appId = appId;
        SdkConfig.feedbackStore = new TrafficTypeRegistry();
    }

    public SessionBuilder addAudioSource(String audioSource) {
        SdkConfig.feedbackStore.register(audioSource, TrafficType.AUDIO);
        return this;
    }

    public VigoSession createSession(String calleePhone) {
        VigoSession session = new VigoSession(calleePhone);
        // If the context has been garbage collected, init2 receives null.
        VigoSession.init2(contextRef.get(), appId, calleePhone, debug);
        return session;
    }
}
