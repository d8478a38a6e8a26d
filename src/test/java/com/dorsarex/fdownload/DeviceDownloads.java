/*
 * A Robolectric shadow of DownloadManager whose query builds a MatrixCursor from the shadow's
 * stored requests. It adds one row per queried id, holding the request's status and byte counts as
 * numbers.
 */
package com.dorsarex.fdownload;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The device's DownloadManager, as Android has it: a query's row answers each column in the type
 * asked for. Robolectric's answers getInt with the status alone, and 0 for the sizes.
 */
@Implements(DownloadManager.class)
public class DeviceDownloads extends ShadowDownloadManager {

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        // Only these four columns exist; getColumnIndex on any other name returns -1.
        MatrixCursor cursor = new MatrixCursor(new String[] {
            DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
            DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR});
        // The shadow query holds the ids the caller filtered on.
        ShadowQuery shadowQuery = Shadow.extract(query);
        for (long id : shadowQuery.getIds()) {
            DownloadManager.Request request = getRequest(id);
            // An id with no stored request gets no row, so a query for it returns an empty cursor.
            if (request == null) continue;
            ShadowRequest row = Shadow.extract(request);
            // The values stay Long and Integer objects, so the cursor converts them to whichever
            // getter type the caller uses.
            cursor.addRow(new Object[] {id, row.getStatus(), row.getTotalSize(), row.getBytesSoFar()});
        }
        return cursor;
    }
}
