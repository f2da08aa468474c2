/*
 * Draws one card of a scrolling list at an index, scaled and faded by its distance from the
 * viewport center. CardListItem holds the cards, scroll state, user and click handler, and its
 * LazyItemScope invoke renders one card. CardItemContent builds a CardListItem on each call and
 * runs invoke. The scale is derived from listState's layout info, so it changes as the list
 * scrolls.
 */
package com.project.tapthehuzz.userInterface.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.project.tapthehuzz.data.model.Card
import com.project.tapthehuzz.data.model.User
import com.project.tapthehuzz.userInterface.components.CardItem
import kotlin.math.abs

class CardListItem(
    private val cards: List<Card>,
    private val listState: LazyListState,
    private val user: User,
    private val cardWidth: Dp,
    private val onCardClick: (Card) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within cards, or the lookup throws.
        val card = cards[index]
        // Shrinks and fades the card down to 0.8 as it moves away from the viewport center.
        val scale by remember(index) {
            // The remember is keyed on index, and derivedStateOf recomputes whenever the
            // layoutInfo it reads changes.
            derivedStateOf {
                // An item that is not among the visible items falls back to the minimum scale of
                // 0.8.
                val currentItem = listState.layoutInfo.visibleItemsInfo.find { it.index == index }
                if (currentItem != null) {
                    val viewCenter = listState.layoutInfo.viewportEndOffset / 2f
                    val itemCenter = (currentItem.offset + currentItem.size / 2f)
                    val distanceFromCenter = abs(viewCenter - itemCenter)
                    val maxDistance = viewCenter
                    // For example, a viewport end of 1000 gives a center of 500. An item at offset
                    // 100 with size 200 has its center at 200, so the distance is 300, the
                    // normalized distance 0.6, and the scale 1 - 0.12 = 0.88.
                    val normalizedDistance = distanceFromCenter / maxDistance
                    (1f - (normalizedDistance * 0.2f)).coerceIn(0.8f, 1f)
                } else {
                    0.8f
                }
            }
        }

        Box(contentAlignment = Alignment.TopStart) {
            CardItem(
                card = card,
                cardUsername = user.username,
                modifier = Modifier
                    .width(cardWidth)
                    .height(220.dp)
                    .graphicsLayer {
                        scaleX = scale
                        scaleY = scale
                        // The alpha takes the same value, so opacity runs from 0.8 at the edges to
                        // 1 at the center.
                        alpha = scale
                    }
                    .clip(shape = RoundedCornerShape(16.dp))
                    .clickable { onCardClick(card) }
            )
        }
    }
}

// The carousel's name for CardListItem: one card of the row at the given index.
@Composable
fun LazyItemScope.CardItemContent(
    cards: List<Card>,
    listState: LazyListState,
    user: User?,
    cardWidth: Dp,
    onCardClick: (Card) -> Unit,
    index: Int
) = with(CardListItem(cards, listState, user!!, cardWidth, onCardClick)) { invoke(index) }
