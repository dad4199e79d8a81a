/*
 * Gathers static helpers used across the app: text truncation and pluralization, network and
 * carrier queries, bitmap sampling and caching, and file access through DocumentFile. It also
 * covers toasts posted to the main thread, keyboard control, store and companion-app launching,
 * signature hashing and vibration. Many Android lookups go through App.instance or
 * App.getAppContext, so the application object must exist before those calls. The only shared
 * state is the weakly held focused view and the softInputShown flag. showKeyboard sets both, and
 * hideKeyboard with a null view relies on an earlier showKeyboard. Many helpers catch and log
 * exceptions instead of throwing.
 */
package com.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.documentfile.provider.DocumentFile;

import com.app.analytics2.StringCache;
import com.rumuz.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class Tools {


    /**
     * Held weakly so a remembered text field does not keep its screen alive; set by showKeyboard
     * and read by hideKeyboard when it is called with null.
     */
    private static WeakReference<TextView> focusedView;
    /**
     * Set when showKeyboard gets focus and cleared by hideKeyboard(TextView); the Activity
     * overload of hideKeyboard leaves it unchanged.
     */
    public static boolean softInputShown = false;

    public static String truncateLong(String text) {
        // Keeps the first 250 characters and adds three dots, so a 300-character text becomes 253
        // characters, while text of exactly 250 is returned unchanged.
        return (text.length() > 250) ? (text.substring(0, 250) + "...") : text;
    }

    /**
     * Same rule as truncateLong with a 50-character limit.
     */
    public static String truncateShort(String text) {
        return (text.length() > 50) ? (text.substring(0, 50) + "...") : text;
    }

    public static String truncateMedium(String text) {
        return (text.length() > 80) ? (text.substring(0, 80) + "...") : text;
    }

    public static String stripLineBreaks(String src) {

        // Each tab and each newline becomes one space, then the ends are trimmed; carriage returns
        // inside the text are kept.
        return src.replaceAll("\\t", " ").replaceAll("\\n", " ").trim();
    }

    /**
     * Returns the shared public music folder path without checking storage state;
     * isExternalStorageMounted does that check.
     */
    public static String getMusicDirectory() {
        File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        return musicDir.getPath();
    }

    public static boolean isExternalStorageMounted()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkAvailable(Context context) {

        // A null context reports no network instead of throwing.
        if (context == null) return false;

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A connecting network counts as available, so this can be true before the link is fully
        // up.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static boolean isMobileNetworkConnected(Context context) {
        ConnectivityManager connManager
                = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobile = connManager.getActiveNetworkInfo();

        // Only the active network is examined, so a device using Wi-Fi while mobile data is also
        // on returns false.
        return mMobile != null &&
                mMobile.isConnectedOrConnecting() &&
                mMobile.getType() == ConnectivityManager.TYPE_MOBILE;

    }

    /**
     * Returns WIFI, a cellular subtype name from getNetworkTypeName, networkUnavailable when there
     * is no active network, or Unknown for any other network type or any exception.
     */
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) App.getAppContext()

                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null)
            {
                return "networkUnavailable";
            }
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
            {
                return "WIFI";
            }
            else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return getNetworkTypeName(netInfo.getSubtype());
            }
        } catch (Exception e) {
            Logger.logExceptionForTag("Tools", e);
        }
        return "Unknown";
    }

    /**
     * Falls back to Unknown if the telephony service lookup or query throws.
     */
    public static String getNetworkOperatorName2() {
        try {
            TelephonyManager manager = (TelephonyManager) App.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getNetworkOperatorName();
        } catch (Exception e) {
            return "Unknown";
        }
    }

    /**
     * Maps a TelephonyManager network subtype constant to a display name; any subtype not listed
     * here gives UNKNOWN.
     */
    public static String getNetworkTypeName(int dataNetworkType) {
        switch (dataNetworkType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "CDMA - EvDo rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "CDMA - EvDo rev. A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "CDMA - EvDo rev. B";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "CDMA - 1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iDEN";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "CDMA - eHRPD";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Picks the power-of-two sampling factor for decodeSampledBitmap. Example: a 2000x1000 image
     * with a 300x300 request has halves 1000x500. Factor 1 keeps 500 at or above 300, so it
     * doubles to 2. 500/2 is 250, below 300, so the loop stops and returns 2, decoding to
     * 1000x500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
        final int outHeight = options.outHeight; //original size of image
        final int outWidth = options.outWidth;
        int inSampleSize = 1;

        // An image already within both limits keeps factor 1 and is decoded at full size.
        if ((outHeight > requiredHeight) || (outWidth > requiredWidth) ) {

            //calculate the largest inSampleSize value that is a power of 2 and keeps both
            //height and width larger than the requested height and width

            final int halfHeight = outHeight/2;
            final int halfWidth = outWidth/2;

            // Doubling stops as soon as either halved side divided by the factor would fall below
            // its target, so the decoded image stays at least as large as requested on both sides.
            while (((halfHeight/inSampleSize)>=requiredHeight) && ((halfWidth/inSampleSize)>=requiredWidth)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes a drawable resource at reduced size in two passes over one Options object. The first
     * pass reads only the dimensions, and the second decodes pixels with the computed sample size.
     */
    public static Bitmap decodeSampledBitmap(Resources resources,
                                             int resourceId,
                                             int requiringWidth,
                                             int requiringHeight){

        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        // RGB_565 uses two bytes per pixel and has no alpha channel, so transparent areas are not
        // preserved.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // first we check image size
        BitmapFactory.decodeResource(resources, resourceId, options);


        // If the sample size cannot be computed, the default of 1 stays and the image is decoded
        // at full size.
        try {
            // second we calculate sample size
            options.inSampleSize = calculateInSampleSize(options, requiringWidth, requiringHeight);
        }catch (Exception e){
            Logger.logExceptionForTag("Tools", e);
        }

        //we decode our bitmap
        options.inJustDecodeBounds = false;


        return BitmapFactory.decodeResource(resources, resourceId, options);
    }

    /**
     * Writes the bitmap into a cacheBitmap folder inside the app's private files directory under a
     * random UUID name, so repeated calls do not overwrite each other. Returns the absolute path,
     * or null if the folder or file cannot be created. A null bitmap still produces an empty file
     * whose path is returned.
     */
    public static String saveBitmapToCache(Context context, Bitmap bitmapImage) {

        Logger.logDebug("ExamplecoTool", context.getFilesDir().getAbsolutePath());
        File cacheDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "cacheBitmap");

        // mkdir creates a single folder level; if it fails, null is returned before any file is
        // opened.
        if (!cacheDir.exists() && !cacheDir.isDirectory()) {
            Logger.logDebug("ExamplecoTool", "CacheBitmap folder doesn't exist");

            if (cacheDir.mkdir()) {
                Logger.logDebug("ExamplecoTool", "CacheBitmap folder created");
            }
            else {
                return null;
            }
        }

        File mypath = new File(cacheDir, "bitmapCache_" + UUID.randomUUID().toString() + ".jpg");

        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(mypath);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Use the compress method on the BitMap object to write image to the OutputStream
        if (bitmapImage != null) {
            // PNG is lossless, so compress ignores the quality value 85.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
        }
        try {
            // If flush or close fails, the path is withheld and null returned, since the file may
            // be incomplete.
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Logger.logDebug("ExamplecoTool", "CacheBitmap file in: "+ mypath.getAbsolutePath());
        return mypath.getAbsolutePath();
    }

    /**
     * Accepts a content URI, a file URI or a plain path through getDocumentFile. A missing file or
     * a failed delete is silent, and exceptions are logged.
     */
    public static void deleteFile(String filePath) {

        try {
            DocumentFile f = getDocumentFile(filePath);

            if ((f.exists() && f.delete())) {
                Logger.logDebug("Tools", String.format("file: %s was removed", filePath));
            }

        } catch (Exception e) {
            Logger.logExceptionForTag("Tools", e);
        }
    }

    public static void showToast(final String message, final boolean isShortTime) {
        Logger.logDebug("Toast", message);

        // Without a main looper there is no thread to show the toast on, so the message is only
        // logged.
        if (Looper.getMainLooper() == null)
            return;

        // Posting to the main looper lets callers on any thread show a toast. The application
        // context is used, so no activity is needed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.instance, message, isShortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            }
        });

    }
    /**
     * Resolves the string on the calling thread, then shows it like the text overload.
     */
    public static void showToast(int resourceId, final boolean isShortTime)
    {
        showToast(App.getAppContext().getString(resourceId), isShortTime);
    }

    //get current Time in seconds
    public static long currentTimeSeconds() {

        // Integer division truncates, so 1999 ms gives 1 second.
        return System.currentTimeMillis() / 1000L;
    }

    //get current Time in millisec
    public static long currentTimeMillis() {

        return System.currentTimeMillis();
    }


    //scan media files for loading to gallery
    public static void scanMediaFile(Context context, String filePath){
        try {
            // The client needs the connection both to request the scan and to disconnect, so it is
            // attached before connect. After that, the MediaScanClient callbacks drive the rest
            // asynchronously.
            MediaScanClient client = new MediaScanClient(filePath);
            MediaScannerConnection scanner = new MediaScannerConnection(context, client);
            client.setConnection(scanner);
            scanner.connect();
        }catch (Exception e) {
            Logger.logExceptionForTag("Tools", e);
        }
    }


    public static android.content.res.Resources getAppResources() {
        return App.instance.getApplicationContext().getResources();
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getAppResources().getDisplayMetrics();

        // Scales by densityDpi / 160. For example, densityDpi 320 turns 10 dp into 20 px.
        return Math.round(dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));  //From drawable resources DisplayMetrics.DENSITY_MEDIUM is 1dp = 1px
    }


    /**
     * Null and whitespace-only text both count as empty.
     */
    public static boolean isEmptyText(CharSequence text) {
        return (text == null) || (text.toString().trim().length() == 0);
    }



    /**
     * Tries three routes in order: launching the installed app, opening its listing through the
     * market URI scheme, and opening a web link built from a string resource. If none resolves, a
     * toast is shown. The chosen route is stored under location_name, and one event is logged in
     * every case, without a location when all three fail.
     */
    public static void openRadioApp(Context context) {
        String RADIO_APP_PACKAGE = context.getString(R.string.solnoto_fm_package);
        StringCache stringCache = new StringCache();

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(RADIO_APP_PACKAGE);
        if (intent != null) {
            stringCache.put("location_name", "App");

            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        } else {
            String url = "market://details?id=" + RADIO_APP_PACKAGE + "&referrer=utm_source%3DexamplecoApp%26utm_medium%3Dinmenu";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                stringCache.put("location_name", "Market");
                context.startActivity(intent);
            } else {
                String link = context.getString(R.string.tools_open_solnoto_fm_link, RADIO_APP_PACKAGE);


                link += "&referrer=utm_source%3DexamplecoApp%26utm_medium%3Dinmenu";

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // NEW_TASK lets this link start even when the context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    stringCache.put("location_name", "Site");
                    context.startActivity(intent);
                } else {
                    showToast(R.string.tools_open_solnoto_fm_fail, true);
                }

            }

        }
        App.instance.getEventLogger().logEvent("start_solnoto_fm", stringCache);
    }

    /**
     * Throws ActivityNotFoundException when nothing can handle the market URI; openStorePage
     * checks first and falls back instead.
     */
    public static void openMarketPage(Context context) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.rumuz.app"));

        context.startActivity(intent);
    }

    public static String formatTime(long timeInMilles) {
        // Uses the default locale and time zone with a 24-hour pattern, so 0 ms shows as 00:00 in
        // UTC but 03:00 in a UTC+3 zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date(timeInMilles);

        return simpleDateFormat.format(date);
    }

    public static DocumentFile getDocumentFile(String path) {
        if (path.contains("content://"))
            return DocumentFile.fromSingleUri(App.instance.getApplicationContext(), Uri.parse(path));
        else if (path.contains("file://"))
            return DocumentFile.fromFile(new File(path.replace("file://", "")));
        else return DocumentFile.fromFile(new File(path));

    }

    /**
     * Differs from getDocumentFile only for content URIs, which are opened as document trees, as
     * for a folder the user granted access to.
     */
    public static DocumentFile getDocumentFileLenient(String path) {
        if (path.contains("content://"))
            return DocumentFile.fromTreeUri(App.instance.getApplicationContext(), Uri.parse(path));
        else if (path.contains("file://"))
            return DocumentFile.fromFile(new File(path.replace("file://", "")));
        else return DocumentFile.fromFile(new File(path));

    }

    public static boolean isContentUri(String path) {
        return path.contains("content://");
    }


    /**
     * Adds a leading space by default so the word can follow a number directly.
     */
    public static String getPluralString(int itemCount, int oneRes, int fewRes, int manyRes) {
        return getPluralString(itemCount, oneRes, fewRes, manyRes, true);
    }

    public static String getPluralString(int itemCount, int oneRes, int fewRes, int manyRes, boolean needSpace) {
        return pluralize(itemCount,
                App.getAppContext().getString(oneRes),
                App.getAppContext().getString(fewRes),
                App.getAppContext().getString(manyRes),
                needSpace);
    }


    /**
     * Chooses the one, few or many form by the last digits. 1, 21 and 101 take singular; 2-4 and
     * 22-24 take few; 0, 5-20 and 111-114 take many. Negative numbers keep their sign in Java
     * remainders, so they fall to many.
     */
    public static String pluralize(int number, String singular, String few, String many, boolean needSpace) {
        // The teens check runs first, so 11 to 19 within each hundred take the many form even
        // though their last digit is 1 to 4.
        if (number > 10 && (number % 100) / 10 == 1)
            return needSpace ? " " + many : many;

        switch (number % 10) {
            case 1:
                return needSpace ? " " + singular : singular;
            case 2:
            case 3:
            case 4:
                return needSpace ? " " +  few : few;
        }

        return needSpace ? " " + many : many;
    }

    public static void showKeyboard(TextView editText) {
        try {
            // Stored before focusing so hideKeyboard(null) can find the field later; the flag
            // below is set only if focus was granted.
            focusedView = new WeakReference<>(editText);
            if (editText.requestFocus()) {

                editText.setCursorVisible(true);
                InputMethodManager inputMethodManager =
                        (InputMethodManager) App.getAppContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

                softInputShown = true;
            }
        } catch (Exception e) {
            Logger.logExceptionForTag("Tools", e);
        }
    }

    public static void hideKeyboard(TextView view) {
        try {

            // A null argument falls back to the field from the last showKeyboard. If there is
            // none, the exception is caught and logged, and the flag stays unchanged.
            if (view == null) view = focusedView.get();

            InputMethodManager inputManager =
                    (InputMethodManager) App.getAppContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

            view.clearFocus();
            view.setCursorVisible(false);

            softInputShown = false;

        } catch (Exception e) {
            Logger.logExceptionForTag("Tools", e);
        }
    }

    /**
     * Hides the keyboard for whichever view has focus in the activity, does nothing when no view
     * is focused, and does not touch softInputShown.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager mgr =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

            if (mgr.isActive() && activity.getCurrentFocus() != null)
                mgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Logger.logExceptionForTag("Tools", e);
        }
    }


    /**
     * Returns the hex hash of the first signing certificate, or an empty string when hashing
     * failed or there are no signatures.
     */
    public static String getAppSignature(Context context) {
        String[] result = getSignatureHashes(context, context.getPackageName());

        if (result != null && result.length > 0)
            return result[0];
        else return "";
    }

    /**
     * Hashes each signing certificate with the SHA (SHA-1) digest and returns uppercase hex
     * strings in the order the package manager lists them. Any failure yields null.
     */
    private static String[] getSignatureHashes(Context context, String packageName) {

        try {
            if (context == null || context.getPackageManager() == null) return null;

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            assert packageInfo.signatures != null;
            String[] signatureHashes = new String[packageInfo.signatures.length];

            int index = 0;
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                signatureHashes[index++] = toHex(md.digest());
            }
            return signatureHashes;

        } catch (Exception ignored) {
        }
        return null;
    }

    private static String toHex(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        // Pads to two hex digits per byte so leading zero bytes are kept: bytes 0x00 0x0A give
        // 000A, and a 20-byte digest gives 40 characters, where BigInteger alone would drop the
        // leading zeros.
        return String.format("%0" + (bytes.length << 1) + "X", bi);
    }

    /**
     * Opens this app's store listing. It falls back to a web URL from a string resource, and
     * finally to a toast when neither can be resolved.
     */
    public static void openStorePage(Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.rumuz.app"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.store_application_url_form, "com.rumuz.app")));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                showToast(R.string.billing_services_not_installed, true);
            }
        }
    }

    /**
     * Falls back to the default typeface when the font resource cannot be found, instead of
     * passing the exception to the caller.
     */
    public static Typeface getTypeface(Context context, int fontRes) {
        try {
            return ResourcesCompat.getFont(context, fontRes);
        }catch (Resources.NotFoundException exception) {
            Logger.logExceptionForTag("Logger", exception);
        }
        return Typeface.DEFAULT;
    }


    /**
     * Does nothing on devices without a vibrator. On API 26 and above it uses a one-shot effect at
     * default strength, and below that the older duration call.
     */
    public static void vibrate(Context context, int milliseconds) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && v.hasVibrator()) {


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
//deprecated in API 26
                v.vibrate(milliseconds);
            }
        }
    }

}
