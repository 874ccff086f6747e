/*
 * Stand-in for the Easemob chat SDK (com.easemob): a working replacement held in the app's process.
 * This file: downloads a chat file to a local path. A file: address (the stand-in keeps message
 * files on the device) or a path is copied; an http(s) address is fetched with the given headers; an
 * address without a scheme is read relative to the storage address. Runs on the caller's thread.
 */
package com.easemob.cloud;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpFileManager {

    private final String storageUrl;

    /** The context is not needed by the stand-in. */
    public HttpFileManager(Context context, String storageUrl) {
        this.storageUrl = storageUrl;
    }

    public void downloadFile(String remoteUrl, String localFilePath, Map<String, String> headers,
            CloudOperationCallback callback) {
        File target = new File(localFilePath);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        String address = remoteUrl;
        if (Uri.parse(address).getScheme() == null && !address.startsWith("/") && storageUrl != null) {
            address = storageUrl + address;
        }
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;
        try {
            long total;
            Uri uri = Uri.parse(address);
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                File source = new File(uri.getScheme() == null ? address : uri.getPath());
                if (source.getCanonicalPath().equals(target.getCanonicalPath())) {
                    callback.onProgress(100);
                    callback.onSuccess(localFilePath);
                    return;
                }
                in = new FileInputStream(source);
                total = source.length();
            } else {
                connection = (HttpURLConnection) new URL(address).openConnection();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    callback.onError("download failed: HTTP " + code);
                    return;
                }
                in = connection.getInputStream();
                total = connection.getContentLength();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callback.onProgress(progress);
                    }
                }
            }
            out.close();
            out = null;
            callback.onSuccess(localFilePath);
        } catch (IOException e) {
            callback.onError("download failed: " + e.getMessage());
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
