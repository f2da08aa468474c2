package com.project.tapthehuzz.userInterface.screens

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.abs

// Keeps the index of the visible item whose center is nearest the viewport center, measured as CardListItem does.
class CenteredIndexCollector(
    private val currentCenteredIndex: MutableIntState
) : FlowCollector<LazyListLayoutInfo> {
    override suspend fun emit(value: LazyListLayoutInfo) {
        val viewCenter = value.viewportEndOffset / 2f
        value.visibleItemsInfo
            .minByOrNull { abs(viewCenter - (it.offset + it.size / 2f)) }
            ?.let { currentCenteredIndex.intValue = it.index }
    }
}
