/*
 * Receives the install referrer broadcast, stores the referrer string through CampaignHelper and
 * then sends its five campaign fields to Flurry as one event.
 */
package com.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.Logger;
import com.app.model.CampaignHelper;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

 /** Класс для принятия обратного звонка по рекламной компании */
public class ReferTrackingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Concatenation with an empty string prints "null" when the extra is absent.
                Log.d("ReferralReceiver",""+intent.getStringExtra("referrer"));

                String referrer = intent.getStringExtra("referrer");

                if (referrer != null) {
                    // The referrer is stored before the five getters below are read, so the event
                    // reflects this broadcast.
                    CampaignHelper.setReferrer(referrer);
                    Map<String,String> parms = new HashMap<>();
                    parms.put("source",
                            CampaignHelper.getSource());
                    parms.put("medium",
                            CampaignHelper.getMedium());
                    parms.put("term",
                            CampaignHelper.getTerm());
                    parms.put("content",
                            CampaignHelper.getContent());
                    parms.put("campaign",
                            CampaignHelper.getCampaign());
                    FlurryAgent.logEvent("Camping",parms);
                }
            } catch (Exception ex) {
                // Every failure is logged and swallowed, so a bad referrer never crashes the
                // receiver.
                Logger.logException(this, ex);
            }
        }
}
