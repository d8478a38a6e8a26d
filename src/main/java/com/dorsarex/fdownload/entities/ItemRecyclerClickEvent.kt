/*
 * Immutable value carrying one integer position, compared by value.
 */
package com.dorsarex.fdownload.entities

data class ItemRecyclerClickEvent(val position: Int)
