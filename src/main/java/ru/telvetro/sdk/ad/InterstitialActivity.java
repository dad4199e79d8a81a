/*
 * Shows a full-screen interstitial ad from a VastAd, either as a banner image or as HTML text, and
 * tracks how long the ad has played. A progress task reposts itself each second on the skip text
 * view. Each time it adds the elapsed unpaused time to playedTime, shows the time remaining and
 * reveals the close button when it is due. It also finishes the activity when the duration runs
 * out, and the skip countdown reads the same playedTime. Clicks, skips and closes are reported
 * through AdActionReceiver.dispatch, tagged with the SDK instance id, and pause and resume are
 * passed on to that AdSdk instance. The id, the played time and the ad survive activity recreation
 * through the saved state bundle.
 */
package ru.telvetro.sdk.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import ru.telvetro.sdk.AdActionReceiver;
import ru.telvetro.sdk.AdSdk;
import ru.telvetro.sdk.SdkResources;
import ru.telvetro.sdk.core.ads.VastAd;
import ru.telvetro.sdk.settings.PrefsStore;

public class InterstitialActivity extends Activity
{
    private TextView skipText;
    private View closeButton;
    private View plateView;
    private VastAd adResponse;
    /**
     * Milliseconds of the ad shown while not paused; offsets in adResponse are compared against
     * startPosition plus this value.
     */
    private long playedTime;
    /**
     * True between onPause and onResume; both tasks keep running but stop advancing time or
     * updating the skip text.
     */
    private boolean paused = false;
    private TextView durationTimer;
    /**
     * Runs once a second. It counts down to the skip point, which is skipOffset minus startPosition
     * minus playedTime in milliseconds, and then lets the plate skip the ad.
     */
    private Runnable skipTimerTask = new Runnable()
    {
        @Override
        public void run()
        {
            long millisBeforeSkip = adResponse.skipOffset - adResponse.startPosition - playedTime;
            if(!paused)
            {
                String skipString = getString(SdkResources.StringRes.skip_timer);
                // Whole seconds left, truncated: 4500 ms gives 4.
                int seconds = (int)(millisBeforeSkip / 1000L);
                int mod10 = seconds % 10;
                String secondsString = getString(SdkResources.StringRes.seconds0);
                // Picks one of three unit strings from the number. Values from 10 to 19 keep
                // seconds0. Otherwise a last digit of 1 gives seconds1 (21), 2 to 4 give seconds2
                // (3, 24), and 0 or 5 to 9 give seconds0 (5, 20).
                if (seconds < 10 || seconds > 19)
                {
                    switch (mod10)
                    {
                        case 1:
                            secondsString = getString(SdkResources.StringRes.seconds1);
                            break;
                        case 2:
                        case 3:
                        case 4:
                            secondsString = getString(SdkResources.StringRes.seconds2);
                            break;
                        case 0:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            secondsString = getString(SdkResources.StringRes.seconds0);
                            break;
                    }
                }

                if(millisBeforeSkip > 0)
                    skipText.setText(skipString + " " + seconds + " " + secondsString);
                else
                {
                    // Once the countdown reaches zero the plate becomes the skip button, which
                    // reports a skip and closes the ad.
                    skipText.setText(SdkResources.StringRes.skip_ad);
                    plateView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            sendAction("ru.telvetro.sdk.action.skip");
                            closeAd();
                        }
                    });
                }
            }
            // Reposts while the countdown is zero or more, so the first tick that sees a negative
            // value is the last one.
            if(millisBeforeSkip >= 0)
                skipText.postDelayed(skipTimerTask, 1000);
        }
    };
    private long pauseStart = 0;
    private Runnable progressTask = new Runnable()
    {
        @Override
        public void run()
        {
            // A zero pauseStart marks a fresh baseline, set by onCreate, onResume and onPause, so
            // the first tick after any of them adds nothing and paused time is not counted.
            if(pauseStart == 0)
                pauseStart = System.currentTimeMillis();
            if(!paused)
            {
                // Ticks at 10000 and 11000 ms add 1000 to playedTime.
                playedTime += System.currentTimeMillis() - pauseStart;
                pauseStart = System.currentTimeMillis();
            }
            long remainingTime = adResponse.duration - adResponse.startPosition - playedTime;
            // Formats a Date built from the millisecond count: 65000 ms shows 01:05, and minutes
            // wrap after an hour.
            SimpleDateFormat df = new SimpleDateFormat("mm:ss");
            // remaining time is a duration, not a wall-clock time
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            durationTimer.setText(getString(SdkResources.StringRes.advertising) + " " + df.format(new Date(remainingTime)));
            // The close button appears once closeOffset is reached, counted from startPosition.
            if(adResponse.closeOffset - adResponse.startPosition - playedTime <= 0 && closeButton.getVisibility() == View.GONE)
                closeButton.setVisibility(View.VISIBLE);
            // When no time remains the ad closes without reporting any action.
            if(remainingTime > 0)
            {
                // Removing a pending tick first keeps a single chain, since onCreate and onResume
                // both call run directly.
                skipText.removeCallbacks(progressTask);
                skipText.postDelayed(progressTask, 1000);
            }
            else
                closeAd();
        }
    };
    private String instanceId;
    private boolean closing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restored values come first; readInstanceId may then replace the id with one from the
        // launching intent.
        if (savedInstanceState != null)
        {
            instanceId = savedInstanceState.getString("ru.telvetro.sdk.instance.ident");
            playedTime = savedInstanceState.getLong("played_time");
            adResponse = (VastAd)savedInstanceState.getSerializable("vast_response");
        }
        else
        {
            playedTime = 0;
        }
        readInstanceId(getIntent());
        // The theme has to be set before setContentView for the inflated layout to use it.
        if(PrefsStore.loadColorScheme(this, instanceId).equals(AdSdk.ColorScheme.DARK))
            setTheme(SdkResources.StyleRes.AppThemeDark);
        else
            setTheme(SdkResources.StyleRes.AppThemeLight);
        setContentView(SdkResources.LayoutRes.activity_interstitial);
        // Loads the ad from the launching intent and sets the banner image, so it must follow
        // setContentView; an open action replaces any ad restored from the bundle.
        onNewIntent(getIntent());
        closeButton = findViewById(SdkResources.IdRes.close);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                sendAction("ru.telvetro.sdk.action.close");
                closeAd();
            }
        });
        // Needs adResponse, supplied by onNewIntent or the saved state.
        bindAdContent();
        plateView = findViewById(SdkResources.IdRes.plate);
        skipText = findViewById(SdkResources.IdRes.text);
        pauseStart = 0;
        durationTimer = findViewById(SdkResources.IdRes.duration_timer);
        // Starts the progress chain only after skipText, durationTimer and closeButton are found,
        // since the task uses all three.
        progressTask.run();
        // The skip plate appears only when the skip point comes before the end of the ad.
        if(adResponse.skipOffset < adResponse.duration)
        {
            skipTimerTask.run();
            plateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves instanceId unchanged for a null intent, an intent with no action, or a missing or
     * empty id, so a restored id is kept.
     */
    private void readInstanceId(Intent intent)
    {
        if(intent == null)
            return;
        if(intent.getAction() == null)
            return;

        String tempId = intent.getStringExtra("ru.telvetro.sdk.instance.ident");
        if(tempId == null || tempId.isEmpty())
            return;

        instanceId = intent.getStringExtra("ru.telvetro.sdk.instance.ident");
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if(intent == null)
            return;
        if(intent.getAction() == null)
            return;
        readInstanceId(intent);

        // Only the open action carries an ad; other actions only update the instance id.
        if(intent.getAction().equals("com.digitalbox.sdk.ad.interstitial.action.open"))
        {
            adResponse = (VastAd)intent.getSerializableExtra("vast_response");
            ImageView view = findViewById(SdkResources.IdRes.banner_image);
            // Without a banner URI the image view is left unchanged.
            if(adResponse.banner != null)
                view.setImageURI(Uri.parse(adResponse.banner));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate and onRestoreInstanceState.
        outState.putString("ru.telvetro.sdk.instance.ident",instanceId);
        outState.putLong("played_time",playedTime);
        outState.putSerializable("vast_response",adResponse);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            instanceId = savedInstanceState.getString("ru.telvetro.sdk.instance.ident");
            playedTime = savedInstanceState.getLong("played_time");
            adResponse = (VastAd) savedInstanceState.getSerializable("vast_response");
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Cleared before the tick so time counts again from now.
        paused = false;
        // The close receiver listens only while resumed; onPause unregisters it.
        registerCloseReceiver();
        pauseStart = 0;
        progressTask.run();
        if (instanceId != null)
        {
            AdSdk sdkInstance = AdSdk.forId(instanceId);
            if (sdkInstance.canResume())
                sdkInstance.resume();
        }
    }

    /**
     * Back is ignored, so the ad ends only by close, skip, timeout or a close broadcast.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onPause()
    {
        super.onPause();
        paused = true;
        // Any exception from unregistering is swallowed.
        try
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        }
        catch (Exception ignore)
        {}
        // When closeAd is finishing the activity, the SDK instance is not paused.
        if(!closing && instanceId != null)
        {
            AdSdk sdkInstance = AdSdk.forId(instanceId);
            if (sdkInstance.canPause())
                sdkInstance.pause();
        }
        pauseStart = 0;
    }

    private void bindAdContent()
    {
        if(adResponse == null)
            return;
        View imageView = findViewById(SdkResources.IdRes.banner_image);
        // The banner takes clicks only when one is flagged and present. Otherwise the ad text is
        // shown as HTML, and it is underlined and clickable only when activeText is set.
        if(adResponse.hasBanner && adResponse.banner != null)
        {
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    sendClick();
                }
            });
        }
        else
        {
            TextView text = findViewById(SdkResources.IdRes.ad_text);
            text.setVisibility(View.VISIBLE);
            text.setText(Html.fromHtml(adResponse.getAdText()));
            if (adResponse.activeText)
            {
                text.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                text.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        sendClick();
                    }
                });
            }
        }
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // The open action is also in the filter, but only close is acted on.
            switch (action)
            {
                case "com.digitalbox.sdk.ad.interstitial.action.close":
                {
                    closeAd();
                }
            }
        }
    };

    private void closeAd()
    {
        // Set before finish so that the onPause that follows skips pausing the SDK instance.
        closing = true;
        finish();
    }

    private void sendAction(String action)
    {
        // An explicit intent for AdActionReceiver carrying the instance id, handed to its dispatch
        // method rather than sent as a system broadcast.
        Intent intent = new Intent();
        intent.setClass(this,AdActionReceiver.class);
        intent.setAction(action);
        intent.putExtra("ru.telvetro.sdk.instance.ident", instanceId);
        AdActionReceiver.dispatch(intent);
    }

    private void registerCloseReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.digitalbox.sdk.ad.interstitial.action.open");
        filter.addAction("com.digitalbox.sdk.ad.interstitial.action.close");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    private void sendClick()
    {
        sendAction("ru.telvetro.sdk.action.click");
    }
}
