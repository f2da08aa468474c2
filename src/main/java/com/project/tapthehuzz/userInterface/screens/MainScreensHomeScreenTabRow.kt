/*
 * Draws two tab labels side by side and keeps the selected one in the shared selectedTab string
 * state. Each tab compares the current value with its own label to decide whether it is selected,
 * and writes that label back on click. A value that matches neither label leaves both tabs
 * unselected.
 */
package com.project.tapthehuzz.userInterface.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * MainScreensHomeScreenTabRow:
 * shows the two tab switchers: "Quick Access" and "All Cards"
 */
class MainScreensHomeScreenTabRow(
    private val selectedTab: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // SpaceEvenly puts equal gaps around both tabs, with 16dp of padding above and below.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Selection is an exact string match, so renaming a label means changing the
            // comparison, the assigned value and any other reader of selectedTab together.
            SwitcherItem(
                text = "Quick Access",
                isSelected = selectedTab.value == "Quick Access",
                onClick = { selectedTab.value = "Quick Access" }
            )
            SwitcherItem(
                text = "All Cards",
                isSelected = selectedTab.value == "All Cards",
                onClick = { selectedTab.value = "All Cards" }
            )
        }
    }
}
