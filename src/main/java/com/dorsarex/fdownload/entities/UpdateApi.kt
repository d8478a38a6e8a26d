/*
 * Holds one string named clear, and as a data class compares by it.
 */
package com.dorsarex.fdownload.entities

data class UpdateApi(val clear: String) {
}
