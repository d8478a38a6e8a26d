/*
 * Pairs a nameVId string with a link string; both are immutable and non-null.
 */
package com.dorsarex.fdownload.entities

data class LinkTempoary  (
    val nameVId : String,
    val link : String
)
