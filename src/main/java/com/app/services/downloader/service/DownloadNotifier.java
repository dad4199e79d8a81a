/*
 * Builds and posts the download service's notifications on one channel. An ongoing progress
 * notification uses id 2536, the same id passed to startForeground. Error and completion results
 * share id 1359, so a new result replaces the previous one. Tapping any of them opens the main
 * activity on its downloads screen.
 */
package com.app.services.downloader.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.app.Tools;
import com.app.launch.IntentHandler;
import com.rumuz.app.R;

import java.util.Locale;

public class DownloadNotifier {

   private final Context context;
   private final String channelId;
   private static final String TAG = DownloadNotifier.class.getName();
   private NotificationManager notificationManager;

   /**
    * On Android 8 and later, channelId must name a channel that already exists, or these
    * notifications are not shown.
    */
   DownloadNotifier(Context context, String channelId) {
      this.context = context;
      this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      this.channelId = channelId;
   }

   public void showErrorNotification(String message, int newFiles, int totalCount, int failedCount) {
      // The title format gets failedCount first, then totalCount.
      String title = String.format(Locale.getDefault(), context.getResources().getString(R.string.downloader_notification_error_title), failedCount, totalCount);

      Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

      NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, channelId);
      builder.setAutoCancel(true);
      builder.setContentTitle((CharSequence) title);
      builder.setContentText(message);
      builder.setSmallIcon(android.R.drawable.ic_menu_close_clear_cancel);
      builder.setContentIntent(createContentIntent());
      builder.setOngoing(false);
      builder.setSound(alarmSound);

      builder.setVisibility(Notification.VISIBILITY_PUBLIC);
      builder.build().flags |= Notification.FLAG_NO_CLEAR;

      notificationManager.notify(1359, builder.build());
   }

   private PendingIntent createContentIntent() {
      // The activity is named by a string, so the compiler will not catch it if that class is
      // renamed or moved.
      Intent intent = new Intent().setClassName(context, "com.app.ui.activity.MainActivity");
      // NEW_TASK with CLEAR_TASK starts the activity in a fresh task and discards the task's
      // existing activities.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.putExtra(IntentHandler.EXTRA_START_ID, IntentHandler.START_DOWNLOADS);

      // Every call builds an equal intent with request code 0, so all the notifications match one
      // PendingIntent. FLAG_ONE_SHOT lets it be sent only once.
      return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
   }

   public void showCompleteNotification(int newFiles) {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
      builder.setAutoCancel(true);
      builder.setContentTitle((CharSequence) context.getResources().getString(R.string.downloader_notification_complete_title));
      String trackMessage = Tools.getPluralString(newFiles, R.string.track, R.string.tracks, R.string.tracks2, false);
      // Both the track word and the leading phrase depend on newFiles, and the content format
      // takes phrase, count and word in that order.
      String messageIntro = Tools.getPluralString(newFiles, R.string.downloaded_one, R.string.downloaded_several, R.string.downloaded_several, false);
      String message = String.format(Locale.getDefault(), context.getResources().getString(R.string.downloader_notification_complete_content), messageIntro, newFiles, trackMessage);
      builder.setContentText(message);
      builder.setSmallIcon(android.R.drawable.ic_menu_save);
      builder.setContentIntent(createContentIntent());
      builder.setOngoing(false);
      builder.setVisibility(Notification.VISIBILITY_PUBLIC);

      builder.build();

      builder.build().flags |= Notification.FLAG_NO_CLEAR;
      notificationManager.notify(1359, builder.build());
   }

   public void showNotification(int totalProgress, int progress) {
      NotificationCompat.Builder progressBuilder = createProgressBuilder(totalProgress, progress);
      Notification notification = progressBuilder.build();
      // ONLY_ALERT_ONCE stops repeated updates to the same id from alerting again, and
      // ONGOING_EVENT with NO_CLEAR keeps the user from dismissing the notification.
      notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

      // This uses the foreground id, so each update replaces the notification shown by
      // startForegroundNotification.
      notificationManager.notify(2536, notification);
   }

   /**
    * totalProgress is both the bar position and the count shown in the text. progress is the bar's
    * maximum and the last value in the text.
    */
   public NotificationCompat.Builder createProgressBuilder(int totalProgress, int progress) {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
      builder.setAutoCancel(false);
      builder.setTicker(context.getResources().getString(R.string.downloader_notification_ticker));
      builder.setContentTitle((CharSequence) context.getResources().getString(R.string.downloader_notification_title));
      builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
      builder.setContentIntent(createContentIntent());
      builder.setOngoing(true);

      // -100 is a special value: the bar runs to 100 and the text counts 0 of 1
      int max;
      int count;
      if (progress == -100) {
         max = Math.abs(progress);
         progress = 1;
         count = 0;
      } else {
         count = totalProgress;
         max = progress;
      }

      String tracks = Tools.getPluralString(count, R.string.track, R.string.tracks, R.string.tracks2, false);
      // The content format takes the count, the plural word for it, and the progress value, in
      // that order.
      String content = String.format(Locale.getDefault(), context.getResources().getString(R.string.downloader_notification_content), count, tracks, progress);
      builder.setContentText(content);
      builder.setProgress(max, totalProgress, false);

      builder.setVisibility(Notification.VISIBILITY_PUBLIC);
      builder.build();
      return builder;
   }

   public void cancelNotification() {
      // Only the progress notification is removed; error and completion results under id 1359
      // stay.
      notificationManager.cancel(2536);
   }

   private Notification buildForegroundNotification(int neededFiles, int totalNeededTracks) {
      // neededFiles becomes totalProgress and totalNeededTracks becomes progress, so the bar shows
      // neededFiles out of totalNeededTracks.
      NotificationCompat.Builder builder = createProgressBuilder(neededFiles, totalNeededTracks);
      Notification notification = builder.build();
      notification.flags |= Notification.FLAG_NO_CLEAR;
      return notification;
   }

   /**
    * The context passed to the constructor must be a Service, or the cast here throws
    * ClassCastException.
    */
   public void startForegroundNotification(int neededFiles, int totalNeededTracks) {
      Notification notification = buildForegroundNotification(neededFiles, totalNeededTracks);
      ((Service) context).startForeground(2536, notification);
   }
}
