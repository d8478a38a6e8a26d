/*
 * Immutable data holder for a single string value named delete.
 */
package com.dorsarex.fdownload.entities

data class DeleteUpdateFrag(
    val delete: String
)
