/*
 * Holds one video's metadata; its path, name and delete flag are mutable, so callers can rename or
 * mark an entry in place, and sorting puts later dates first.
 */
package com.dorsarex.fdownload.entities

import java.io.Serializable

data class DetailVideo(
    val date: Long,
    val size: Long,
    var path: String,
    val bitrate: Int,
    val frames: String,
    var nameVideo: String,
    val duration: String,
    val type: String,
    val thumb: String,
    val resolution: String,
    var isDelete: Boolean
) : Serializable, Comparable<DetailVideo> {
    // Newer videos sort first
    override fun compareTo(other: DetailVideo): Int {
        // With dates 200 and 100, the 200 entry returns -1 and sorts first; equal dates compare as
        // 0.
        return when {
            other.date < date -> -1
            other.date == date -> 0
            else -> 1
        }
    }
}
