/*
 * Logs the integer "data" extra of each received broadcast under a debug tag, using zero when the
 * extra is absent.
 */
package com.dorsarex.fdownload.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class ProgressReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("TAG_LLLL", intent!!.getIntExtra("data", 0).toString())
    }
}
