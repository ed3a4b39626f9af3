/*
 * Reports download progress to a Handler. Each change notification queries DownloadManager for the
 * one download id, reads bytes so far and total size from the first row, and sends them as an
 * ApkDownloadData message. The same handler is passed to the ContentObserver constructor, so
 * onChange is delivered on that handler's thread.
 */
package com.obdavia.patient.receiver;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.obdavia.core.bean.ApkDownloadData;

/**
 * Watches the downloads provider and, on each change, sends the progress of one download to the
 * handler: a Message whose obj is an ApkDownloadData (bytes so far, total bytes).
 */
public class ApkDownloadObserver extends ContentObserver {
    private Handler handler;
    private DownloadManager downloadManager;
    private long downloadId;

    public ApkDownloadObserver(Handler handler, Context context, long downloadId) {
        super(handler);
        this.handler = handler;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downloadId = downloadId;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Filtering by one id gives at most one row; a null cursor means there is nothing to
        // report.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            ApkDownloadData data = new ApkDownloadData();
            data.progress = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // DownloadManager reports -1 for the total size while it is unknown, so max can be
            // negative early in a download.
            data.max = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            Message message = handler.obtainMessage();
            message.obj = data;
            handler.sendMessage(message);
        }
        // Closed whether or not a row was found.
        cursor.close();
    }
}
