/*
 * Draws one card as a dark padded column inside a 1 dp rounded border, with the caller's modifier
 * applied first so it sets the card's size and position.
 */
package com.project.tapthehuzz.userInterface.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.project.tapthehuzz.data.model.Card
import com.project.tapthehuzz.userInterface.theme.glassBorder
import com.project.tapthehuzz.userInterface.theme.glassSurfaceLight

// A plain business card: the card's name above its owner's name.
@Composable
fun CardItem(card: Card, cardUsername: String, modifier: Modifier = Modifier) {
    // SpaceBetween only pushes the owner's name to the bottom when the caller's modifier gives the
    // column more height than its two texts need.
    Column(
        modifier = modifier
            .background(Color(0xFF263238))
            .border(1.dp, glassBorder, RoundedCornerShape(16.dp))
            .padding(24.dp),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Text(card.name, style = MaterialTheme.typography.headlineSmall, color = Color.White)
        Text(cardUsername, style = MaterialTheme.typography.bodyLarge, color = glassSurfaceLight)
    }
}
