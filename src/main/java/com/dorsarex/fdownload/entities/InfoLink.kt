/*
 * Immutable, non-null resolution, size and video link strings for one downloadable variant.
 */
package com.dorsarex.fdownload.entities

data class InfoLink(
    val resolution: String,
    val size: String,
    val videoLink: String
)
