/*
 * Classifies files by the suffix of their path. getExtension extracts a lowercase extension, and
 * the is* checks match whole paths against regular expressions that end in one audio or
 * encrypted-container suffix. The File-based variants mostly reject directories first and then
 * delegate to the String checks. isEncrypted groups the znf2, znf and zaes forms, and
 * isSupportedFile accepts any known audio or encrypted form.
 */
package com.app.tools;

import android.net.Uri;

import com.app.Logger;
import com.app.Tools;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

public class FileTypeUtils {

    public static String getExtension(Uri fileName) {
        return getExtension(fileName.getPath());
    }

    public static String getExtension(String fileName) {
        String type = "";
        try {
            // A dot at index 0, as in ".nomedia", a dot at the very end, or no dot at all yields
            // "". "Song.MP3" yields "mp3" using the default locale's lowercasing.
            int extensionIndex = fileName.lastIndexOf('.');
            if (extensionIndex > 0 && extensionIndex < fileName.length() - 1) {
                type = fileName.substring(extensionIndex + 1).toLowerCase(Locale.getDefault());
            }
        } catch (Exception e) {
            Logger.logExceptionForTag("FileExtensionTools", e);
        }
        return type;
    }

    public static boolean isMp3File(File file) {
        return !file.isDirectory() && isMp3(file.getPath());
    }

    public static boolean isEncrypted(Uri uri) {
        return isEncrypted(uri.getPath());
    }

    public static boolean isEncryptedFile(File file) {
        return !file.isDirectory() && isEncrypted(file.getPath());
    }

    public static boolean isEncrypted(String path) {
        return isZnf2(path) || isZnf(path) || isZaes(path);
    }

    public static boolean isSupportedFile(File file) {
        return isMp3File(file) || isEncryptedFile(file) || isOggFile(file) || isFlacFile(file) || isZaesFile(file);
    }

    private static boolean isFlacFile(File file) {
        return !file.isDirectory() && isFlac(file.getPath());
    }

    private static boolean isOggFile(File file) {
        return !file.isDirectory() && isOgg(file.getPath());
    }

    private static boolean isFlac(String path) {
        // Pattern.matches must consume the whole path, so the letters must end it. Each letter
        // class accepts both cases, so "A.FlAc" matches.
        return !Tools.isEmptyText(path) && Pattern.matches(".*[.][F|f][L|l][A|a][C|c]+$", path);
    }

    private static boolean isOgg(String path) {
        return !Tools.isEmptyText(path) && Pattern.matches(".*[.][O|o][G|g]{2}+$", path);
    }

    public static boolean isMp3(String path) {
        return !Tools.isEmptyText(path) && Pattern.matches(".*[.][M|m][P|p][3]+$", path);
    }

    public static boolean isZnf2(String path) {
        // isZnf requires the path to end in the letter after N, so a ".znf2" path matches only
        // here and not isZnf.
        return !Tools.isEmptyText(path) && Pattern.matches(".*[.][Z|z][N|n][F|f][2]+$", path);
    }

    public static boolean isZnf(String path) {
        return !Tools.isEmptyText(path) && Pattern.matches(".*[.][Z|z][N|n][F|f]+$", path);
    }

    public static boolean isZaesFile(File file) {
        return isZaes(file.getPath());
    }

    public static boolean isZnfFile(File file) {
        return isZnf(file.getPath());
    }

    public static boolean isZaes(String path) {
        return !Tools.isEmptyText(path) && Pattern.matches(".*[.][Z|z][A|a][E|e][S|s]+$", path);
    }

    public static boolean isZnf2OrZaes(String path){
        return isZnf2(path) || isZaes(path);
    }
}
