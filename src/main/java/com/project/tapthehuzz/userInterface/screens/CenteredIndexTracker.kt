/*
 * Collects the list's layout info as it changes and passes each value to CenteredIndexCollector
 * with the shared index holder.
 */
package com.project.tapthehuzz.userInterface.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshotFlow

suspend fun trackCenteredIndex(
    listState: LazyListState,
    currentCenteredIndex: MutableIntState
) {
    snapshotFlow { listState.layoutInfo }.collect(CenteredIndexCollector(currentCenteredIndex))
}
