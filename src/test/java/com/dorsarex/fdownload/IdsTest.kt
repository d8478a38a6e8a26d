/*
 * Checks that AppResources.Ids matches R.id for every id the layouts declare. It scans the layout
 * XML for @+id names and compares the two fields for each name by reflection.
 */
package com.dorsarex.fdownload

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.AppResources
import java.io.File

class IdsTest {

    @Test
    fun everyIdInTheLayoutsHasItsValueFromAppResources() {
        val names = File("../src/main/res/layout").listFiles()!!
            .flatMap { Regex("@\\+id/(\\w+)").findAll(it.readText()).map { m -> m.groupValues[1] }.toList() }
            .toSortedSet()
        // This guards against an empty or misplaced scan passing with nothing to compare.
        assertTrue(names.size > 100)
        for (name in names) {
            val fixed = AppResources.Ids::class.java.getField(name).getInt(null)
            assertEquals(name, fixed, R.id::class.java.getField(name).getInt(null))
        }
    }
}
