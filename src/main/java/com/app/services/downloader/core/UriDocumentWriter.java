/*
 * Opens a document's content URI for writing through the ContentResolver, hands the raw stream and
 * the URI path to a StreamTransformer, and wraps the transformed stream in a
 * TransformingOutputStream for the caller.
 */
package com.app.services.downloader.core;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.app.download.EncryptedCopier.TransformingOutputStream;
import com.app.tools.crypto.StreamTransformer;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class UriDocumentWriter implements DocumentWriter<TransformingOutputStream, DocumentFile> {

    private final StreamTransformer<OutputStream, String> streamFactory;
    private final ContentResolver contentResolver;

    public UriDocumentWriter(StreamTransformer<OutputStream, String> factory, ContentResolver contentResolver) {
        this.streamFactory = factory;
        this.contentResolver = contentResolver;
    }

    @Override
    public TransformingOutputStream open(DocumentFile document) throws FileNotFoundException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        Uri uri = document.getUri();
        // Mode "w" opens for writing; a null stream from the resolver is reported as
        // FileNotFoundException.
        OutputStream stream = contentResolver.openOutputStream(uri, "w");
        if (stream == null) {
            throw new FileNotFoundException();
        }
        // The transformer receives the URI path as its String argument alongside the raw stream.
        return new TransformingOutputStream(streamFactory.transformStream(stream, uri.getPath()));
    }

}
