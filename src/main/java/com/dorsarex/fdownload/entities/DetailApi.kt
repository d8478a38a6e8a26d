/*
 * Groups SD, HD and audio link strings with their matching size strings and an ID string.
 */
package com.dorsarex.fdownload.entities

data class DetailApi(
    val linkSD: String,
    val linkHD: String,
    val linkAudio: String,
    val vID: String,
    val sizeSD: String,
    val sizeHD: String,
    val sizeAudio: String

)
