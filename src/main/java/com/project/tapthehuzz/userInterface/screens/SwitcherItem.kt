/*
 * Renders a tab label as a clickable pill; isSelected switches the fill, the text colour and the
 * weight together.
 */
package com.project.tapthehuzz.userInterface.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.project.tapthehuzz.userInterface.theme.glassBorder
import com.project.tapthehuzz.userInterface.theme.glassSurfaceLight

// One tab of the switcher: a pill, filled while selected.
@Composable
fun SwitcherItem(text: String, isSelected: Boolean, onClick: () -> Unit) {
    // Modifier order matters. clip comes first so the fill and the click ripple stay inside the
    // circle, and padding comes last so the whole padded pill is the touch target. selectable also
    // marks the selected state for accessibility.
    Text(
        text = text,
        color = if (isSelected) Color.Black else Color.White,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        modifier = Modifier
            .clip(CircleShape)
            .background(if (isSelected) glassSurfaceLight else Color.Transparent)
            .border(1.dp, glassBorder, CircleShape)
            .selectable(selected = isSelected, onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 8.dp)
    )
}
