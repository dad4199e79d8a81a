/*
 * Makes a playable copy of a stored track in the external cache directory by copying it through
 * EncryptedCopier. Bytes are inverted when FileTypeUtils flags the source as a Znf file. decode
 * runs the copy on a DecodeTask and passes the output path, or null on failure, to the listener.
 * cancel stops that task and suppresses the callback, and decodeToCache does the same copy
 * synchronously into a fixed file.
 */
package com.app.tools;

import com.app.App;
import com.app.Logger;
import com.app.download.EncryptedCopier;
import com.app.services.downloader.core.DocumentWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class TrackDecoder {

    public final int bufferSize = 65536;
    private final DocumentWriter<InputStream, File> streamToFile;
    /**
     * Fixed per instance, so every decode by one TrackDecoder overwrites the same cache file;
     * tempId 42 gives temp-42.mp3.
     */
    private final String tempFileName;

    public interface ResultListener {
        void onDecoded(String path);
    }

    /**
     * May be null. onPostExecute reads this field at delivery time, so setListener can change the
     * target while a task is running.
     */
    ResultListener listener;
    private DecodeTask task;

    public TrackDecoder(String tempId, ResultListener listener, DocumentWriter<InputStream, File> streamToFile) {
        this.listener = listener;
        this.streamToFile = streamToFile;
        tempFileName = String.format("temp-%s.mp3", tempId);
    }

    public TrackDecoder(String tempId, DocumentWriter<InputStream, File> streamToFile) {
        this(tempId, null, streamToFile);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void decode(String filePath) {
        // Each call replaces task, so cancel only reaches the most recent decode.
        task = new DecodeTask() {
            @Override
            protected void onPostExecute(String path) {
                // A cancelled task delivers nothing, even when the copy had already finished.
                if (!isCancelled()) {
                    if (listener != null)  {
                        listener.onDecoded(path);
                    }
                }
            }
        };
        task.execute(filePath);
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
        }
    }

    public File decodeToCache(File output) {
        // Always targets syncTemp.mp3 and returns that file whether or not decodeFile succeeded.
        File dest = new File(App.getContext().getExternalCacheDir(), "syncTemp.mp3");
        decodeFile(output, dest, null);
        return dest;
    }

    /**
     * Returns true only when no exception was thrown and the task, if given, was not cancelled.
     * task is null on the synchronous path, so only exceptions can make it fail there.
     */
    private boolean decodeFile(File source, File destination, BackgroundTask task) {
        InputStream is = null;
        boolean completed = true;
        try {
            is = streamToFile.open(source);
            EncryptedCopier.TransformingOutputStream os = new EncryptedCopier.TransformingOutputStream(new FileOutputStream(destination));
            try {
                if (FileTypeUtils.isZnfFile(source)) {
                    os.setTransform(new EncryptedCopier.InvertingTransform());
                }
                EncryptedCopier copier = new EncryptedCopier();
                copier.setSkipTransform(false);
                // copy is called repeatedly with the source length as a hint until it returns -1.
                // The check between calls lets a cancelled task stop early.
                while (copier.copy(is, os, (int)source.length()) != -1) {
                    if (task != null && task.isCancelled()) {
                        break;
                    }
                }
                if (task != null && task.isCancelled()) {
                    completed = false;
                    Logger.logInfo("TrackDecoder", "Canceled!");
                }
            } catch (Exception er) {
                Logger.logException(this, er);
                completed = false;
            } finally {
                // Both streams are closed in finally with close errors ignored, so a failed copy
                // still releases its file handles.
                try {
                    is.close();
                } catch (Exception er) {

                }

                try {
                    os.close();
                } catch (Exception er) {

                }
            }
        } catch (Exception er) {
            Logger.logException(this, er);
            completed = false;
        }
        return completed;
    }

    public void deleteCacheFile(String fileName) {
        // The file is looked up by bare name in the external cache directory, and the result of
        // delete is dropped.
        new File(App.getContext().getExternalCacheDir(), fileName).delete();
    }

    /**
     * Runs decodeFile on the background thread and passes itself in, so its own cancelled flag can
     * stop the copy.
     */
    class DecodeTask extends BackgroundTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) throws InterruptedException {
            return decodeTrack(params);
        }

        protected String decodeTrack(String... params) throws InterruptedException {
            String filePath = params[0];
            // The absolute path on success, or null otherwise, becomes the value onPostExecute
            // hands to the listener.
            File outputFile = new File(App.getContext().getExternalCacheDir(), tempFileName);
            if (decodeFile(new File(filePath), outputFile, this)) {
                return outputFile.getAbsolutePath();
            }
            return null;
        }
    }
}
