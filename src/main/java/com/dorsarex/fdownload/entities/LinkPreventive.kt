/*
 * Immutable wrapper around one string, linkPre, with value-based equality.
 */
package com.dorsarex.fdownload.entities

data class LinkPreventive(val linkPre: String)
