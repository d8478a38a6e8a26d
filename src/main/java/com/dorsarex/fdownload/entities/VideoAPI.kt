/*
 * A mutable, Serializable video record that Gson maps to and from the JSON keys vid, thumb, title,
 * n and time. Its fields start as empty strings, zero and false.
 */
package com.dorsarex.fdownload.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoAPI : Serializable {
    @SerializedName("vid")
    var vid = ""

    @SerializedName("thumb")
    var thumb = ""

    @SerializedName("title")
    var title = ""

    @SerializedName("n")
    var n: Int = 0

    @SerializedName("time")
    var time: Int = 0

    /**
     * This field has no SerializedName, so Gson uses the field name as its JSON key.
     */
    var isDownload = false

    constructor()

    constructor(vid: String, n: Int, time: Int, thumb: String, title: String, isDownload: Boolean) {
        this.vid = vid
        this.n = n
        this.time = time
        this.thumb = thumb
        this.title = title
        this.isDownload = isDownload
    }


}
