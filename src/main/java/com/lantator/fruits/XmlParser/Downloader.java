package com.lantator.fruits.XmlParser;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Downloader {

    // Writes the body of a GET of url to out, then closes out; a failed fetch is only logged.
    public static void DownloadFromUrl(String url, FileOutputStream out) {
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("Downloader", "download of " + url + " failed: " + e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Log.e("Downloader", e.toString());
            }
        }
    }
}
