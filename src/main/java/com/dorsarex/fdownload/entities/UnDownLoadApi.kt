/*
 * Holds one video id string, and as a data class compares by it.
 */
package com.dorsarex.fdownload.entities

data class UnDownLoadApi(val vID: String) {
}
