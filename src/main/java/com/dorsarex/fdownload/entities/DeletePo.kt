/*
 * Immutable holder for one integer position, compared by value.
 */
package com.dorsarex.fdownload.entities

data class DeletePo(val position: Int)
