/*
 * Supplies the download channel's settings to its NotificationChannelHelper base. It gives a fixed
 * name and two resource texts, one for getChannelDescription and one set on the channel itself. It
 * also sets low importance, so notifications on this channel make no sound.
 */
package com.app.services.downloader.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.app.notification.NotificationChannelHelper;
import com.rumuz.app.R;

public class DownloadChannel extends NotificationChannelHelper {

   public DownloadChannel(Context context) {
      super(context);
   }

   @Override
   protected void configureChannel(NotificationChannel notificationChannel) {
      notificationChannel.setDescription(resources.getString(R.string.notification_channel_downloader_desc));
   }

   @Override
   protected String getChannelDescription() {
      return resources.getString(R.string.notification_channel_downloader);
   }

   @Override
   protected String getChannelName() {
      // This is a literal rather than a resource string, so it does not change with the device
      // language.
      return "downloader";
   }

   @Override
   protected int getImportance() {
      return NotificationManager.IMPORTANCE_LOW;
   }
}
