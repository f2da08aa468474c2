/*
 * Renders a horizontally scrolling row of cards, each as wide as the enclosing BoxWithConstraints,
 * and below it a button that opens the contact-card QR dialog when there is at least one card. The
 * caller supplies the scroll state, fling behavior, card list, user, click handler and dialog flag
 * through the constructor, and these are read on each composition. The instance is invoked as a
 * composable from inside a BoxWithConstraintsScope, which provides maxWidth. The button only
 * writes true into the shared showQrDialog state, and this code never resets that flag.
 */
package com.project.tapthehuzz.userInterface.screens

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.project.tapthehuzz.data.model.Card
import com.project.tapthehuzz.data.model.User

/**
 * MainScreensCardContentBoxContent:
 * shows the cards in a horizontal row
 * and, if there is at least one card, the button that opens the QR dialog
 */
class MainScreensCardContentBoxContent(
    private val listState: LazyListState,
    private val flingBehavior: FlingBehavior,
    private val cards: List<Card>,
    private val user: User?,
    private val onCardClick: (Card) -> Unit,
    private val showQrDialog: MutableState<Boolean>
) {
    /**
     * Must be called with the scope of a BoxWithConstraints, because maxWidth is read from it
     * through with(boxScope). Each card gets the full measured width, so a 360dp box gives 360dp
     * cards and one card fills the viewport.
     */
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) = with(boxScope) {
        // Use the full available width for each card
        val cardWidth = maxWidth
        // Remove extra horizontal padding for cards
        val horizontalPadding = 0.dp
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

                // The same listState drives this row and is also passed to every CardItemContent,
                // so items can read the row's scroll position. Items are 16dp apart, with no
                // padding at the row's ends.
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    state = listState,
                    contentPadding = PaddingValues(horizontal = horizontalPadding),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    flingBehavior = flingBehavior
                ) {
                    // Items are created by index, and the whole list is passed along with that
                    // index. No key is supplied, so Compose identifies each item by its position.
                    items(cards.size) { index ->
                        CardItemContent(
                            cards = cards,
                            listState = listState,
                            user = user,
                            cardWidth = cardWidth,
                            onCardClick = onCardClick,
                            index = index
                        )
                    }
                }
            // With an empty list the row shows nothing, and the spacer and button are skipped too,
            // leaving an empty column.
            if (cards.isNotEmpty()) {
                Spacer(modifier = Modifier.height(120.dp))
                // A click only sets the shared flag to true; whatever observes showQrDialog must
                // show the dialog and set the flag back to false.
                FilledTonalButton(
                    onClick = { showQrDialog.value = true },
                    modifier = Modifier
                        .height(50.dp),
                    shape = CircleShape,
                    colors = ButtonDefaults.filledTonalButtonColors(
                        containerColor = Color.Gray,
                        contentColor = Color.White
                    )
                ) {
                    Icon(
                        Icons.Filled.QrCode,
                        contentDescription = "QR Code",
                        modifier = Modifier.size(24.dp)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        "Show Contact Card", style = MaterialTheme.typography.bodyMedium,
                        color = Color.White
                    )
                }
            }
        }
    }
}
