/*
 * Holds process-wide SDK settings and shared objects as static fields that the whole package reads
 * and writes. These include the logging switch, scenario keys, preferences, event queue and API,
 * and session entries.
 */
package vigo.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import vigo.sdk.tracking.DataCollectionController;
import vigo.sdk.traffic.TrafficTypeRegistry;

public final class SdkConfig {
    public static Context appContext;
    public static boolean loggingEnabled;
    public static int sampleRate = 80;
    public static int sampleLimit = 10;
    public static String audioScenario = "audio_z";
    public static String videoScenario = "video_m";
    /**
     * ratingKey and badRatingKey are used both as scenario ids in the question map and as
     * preference keys for the stored question lists.
     */
    public static String ratingKey = "1";
    public static String badRatingKey = "1_bad";
    public static DeviceInfo tracker;

    public static String userIdPlaceholder = "Insert Service User ID";

    /**
     * prefs must be set before PerceptionConfig loads or saves anything, since every preference
     * access goes through it.
     */
    static SharedPrefsProvider prefs;

    static AsyncTask<Void, Void, Void> pollTask;
    static QueueWriter eventQueue;
    static ConfigPair eventApi;
    public static DataCollectionController answerSubmitter = new DataCollectionController();
    public static int appUid;

    public static TrafficTypeRegistry feedbackStore;

    /**
     * Stream counters of the current playback; reset when a session starts tracking.
     */
    public static final StreamStats stats = new StreamStats();

    public static final byte[] placeholderBytes = null;

    /**
     * Sessions are indexed by bootstrap id; RatingPromptFragment reads each entry's label and
     * feedback scenario from here.
     */
    public static final SparseArray<VigoSession> bootstrapEntries = new SparseArray<>();
}
