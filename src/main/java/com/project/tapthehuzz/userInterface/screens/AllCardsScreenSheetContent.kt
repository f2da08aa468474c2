/*
 * Draws the options sheet for whichever card is held in cardForMenuState, reading its name,
 * category and id, and whether the user's quickAccessList holds that id. Each of the three action
 * rows hands the current card to its callback, then hides the sheet in the given coroutine scope.
 * Once the hide finishes, it clears cardForMenuState, but only if the sheet ended up hidden.
 * cardForMenuState must hold a card whenever this composes or a row is clicked, because every read
 * uses !!.
 */
package com.project.tapthehuzz.userInterface.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.project.tapthehuzz.data.model.Card
import com.project.tapthehuzz.data.model.User
import com.project.tapthehuzz.userInterface.theme.accentRed
import com.project.tapthehuzz.userInterface.theme.glassBorder
import com.project.tapthehuzz.userInterface.theme.glassSurfaceLight

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Content of the card options bottom sheet: header with name and category, then edit, quick access and delete actions.
@Composable
internal fun ColumnScope.AllCardsScreenSheetContent(
    cardForMenuState: MutableState<Card?>,
    onEditCard: (Card) -> Unit,
    scope: CoroutineScope,
    sheetState: SheetState,
    user: User,
    onToggleQuickAccess: (Card) -> Unit,
    onDeleteCard: (Card) -> Unit
) {
    // The border gradient runs from glassBorder at the top to transparent, so the outline fades
    // out down the sides. Only the top two corners are rounded (24dp), which matches a sheet
    // anchored to the bottom edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 32.dp)
            .border(
                1.dp,
                Brush.verticalGradient(listOf(glassBorder, Color.Transparent)),
                RoundedCornerShape(24.dp, 24.dp, 0.dp, 0.dp)
            )
    ) {
        // Handle
        Box(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(vertical = 12.dp)
                .width(40.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(glassBorder)
        )

        // Header
        Column(modifier = Modifier.padding(horizontal = 24.dp)) {
            // If cardForMenuState is null here, the !! throws a NullPointerException, so callers
            // must only show this sheet after setting a card.
            Text(
                text = cardForMenuState.value!!.name,
                style = MaterialTheme.typography.headlineMedium.copy(
                    fontWeight = FontWeight.Bold,
                    fontSize = 32.sp
                ),
                modifier = Modifier.padding(top = 8.dp, bottom = 4.dp)
            )
            // An empty or whitespace-only category is shown as "Uncategorized".
            val categoryLabel = cardForMenuState.value!!.category
                .ifBlank { "Uncategorized" }
            // A chip with a 30% alpha glass fill and a 1dp glassBorder outline.
            Surface(
                color = glassSurfaceLight.copy(alpha = 0.3f),
                shape = RoundedCornerShape(8.dp),
                modifier = Modifier.padding(bottom = 16.dp),
                border = BorderStroke(1.dp, glassBorder)
            ) {
                Text(
                    text = categoryLabel,
                    style = MaterialTheme.typography.labelMedium.copy(
                        fontWeight = FontWeight.Medium,
                        fontSize = 12.sp
                    ),
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                )
            }
        }

        HorizontalDivider(
            color = glassBorder,
            modifier = Modifier.padding(bottom = 16.dp)
        )

        // Every action row below follows the same steps: invoke the callback, hide the sheet, then
        // clear the selected card once the sheet is no longer visible.
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The lambda is rebuilt only when onEditCard, scope or sheetState change.
            // cardForMenuState is not a key, but reading .value inside the lambda at click time
            // still picks up the card selected at that moment.
            val onEditClick: () -> Unit = remember(
                onEditCard,
                scope,
                sheetState
            ) {
                {
                    // The callback runs before the hide starts, while cardForMenuState still holds
                    // the card, so the callback always receives a non-null card.
                    onEditCard(
                        cardForMenuState.value!!
                    )
                    scope.launch {
                        sheetState.hide()
                    }.invokeOnCompletion {
                        // invokeOnCompletion also fires when the hide coroutine is cancelled. If
                        // the sheet is still visible then, the selection is kept, so the sheet
                        // never stays open with a null card that would make the !! reads fail.
                        if (!sheetState.isVisible) {
                            cardForMenuState.value = null
                        }
                    }
                }
            }
            Surface(
                color = glassSurfaceLight.copy(alpha = 0.1f),
                shape = RoundedCornerShape(16.dp),
                border = BorderStroke(1.dp, glassBorder),
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .clickable(onClick = onEditClick)
            ) {
                Text(
                    text = "Edit Card",
                    modifier = Modifier.padding(16.dp)
                )
            }

            // This is computed during composition, so the label only changes when a recomposition
            // follows a change to user. The check compares card ids, not Card objects.
            val isInQuickAccess = user.quickAccessList.contains(cardForMenuState.value!!.id)
            val onToggleClick: () -> Unit = remember(
                onToggleQuickAccess,
                scope,
                sheetState
            ) {
                {
                    // The toggle callback gets the same card as the label above. Adding or
                    // removing it is up to the caller, judged against the caller's own state.
                    onToggleQuickAccess(
                        cardForMenuState.value!!
                    )
                    scope.launch {
                        sheetState.hide()
                    }.invokeOnCompletion {
                        if (!sheetState.isVisible) {
                            cardForMenuState.value = null
                        }
                    }
                }
            }
            Surface(
                color = glassSurfaceLight.copy(alpha = 0.1f),
                shape = RoundedCornerShape(16.dp),
                border = BorderStroke(1.dp, glassBorder),
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .clickable(onClick = onToggleClick)
            ) {
                // If the id is already in the list, the row offers removal; otherwise it offers
                // adding.
                Text(
                    text = if (isInQuickAccess) "Remove from Quick Access" else "Add to Quick Access",
                    modifier = Modifier.padding(16.dp)
                )
            }

            val onDeleteClick: () -> Unit = remember(
                onDeleteCard,
                scope,
                sheetState
            ) {
                {
                    // Deletion is handed to the caller right away, with no confirmation step, and
                    // the sheet then closes the same way as the other actions.
                    onDeleteCard(
                        cardForMenuState.value!!
                    )
                    scope.launch {
                        sheetState.hide()
                    }.invokeOnCompletion {
                        if (!sheetState.isVisible) {
                            cardForMenuState.value = null
                        }
                    }
                }
            }
            // The accentRed fill at 10% alpha and border at 30% alpha set this destructive action
            // apart from the two glass-styled rows above it.
            Surface(
                color = accentRed.copy(alpha = 0.1f),
                shape = RoundedCornerShape(16.dp),
                border = BorderStroke(
                    1.dp,
                    accentRed.copy(alpha = 0.3f)
                ),
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .clickable(onClick = onDeleteClick)
            ) {
                Text(
                    text = "Delete Card",
                    color = accentRed,
                    modifier = Modifier.padding(16.dp)
                )
            }
        }
    }
}
