/*
 * Asks the media scanner to index one file: the constructor connects right away, the connection
 * callback scans the file, and the completion callback disconnects.
 */
package com.zenderel.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class SingleMediaScanner
        implements
        MediaScannerConnection.MediaScannerConnectionClient
{

    private MediaScannerConnection mMs;
    private File mFile;

    public SingleMediaScanner(Context context, File f) {
        mFile = f;
        mMs = new MediaScannerConnection(context, this);
        mMs.connect();
    }

    public void onMediaScannerConnected() {
        if (mFile != null) {
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }
    }

    public void onScanCompleted(String path, Uri uri) {
        // Compares paths so the connection closes only for this file's scan.
        if (path.equals(mFile.getAbsolutePath())) {
            mMs.disconnect();
        }
    }
}
