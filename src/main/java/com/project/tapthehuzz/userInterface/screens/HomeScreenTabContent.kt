package com.project.tapthehuzz.userInterface.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.project.tapthehuzz.data.model.Card
import com.project.tapthehuzz.data.model.User
import com.project.tapthehuzz.data.repository.AuthRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Internal composable for rendering the content of each tab in the HomeScreen.
 * This centralizes the logic for filtering cards and providing callbacks to the CardContent.
 *
 * @param targetTab The name of the tab being shown.
 * @param scope The coroutine scope for launching asynchronous operations.
 * @param authRepository The repository for authentication-related data operations.
 * @param context The Android context for displaying Toasts.
 * @param onProfileClick Callback for when the profile icon is clicked.
 * @param cardsState MutableState holding the list of all cards.
 * @param userState MutableState holding the current user's data.
 * @param activeCardState MutableState for the currently active card.
 * @param editingCardState MutableState for the card currently being edited.
 * @param showCreateCardDialogState MutableState for controlling the visibility of the create/edit card dialog.
 */
@Composable
internal fun HomeScreenTabContent(
    targetTab: String,
    scope: CoroutineScope,
    authRepository: AuthRepository,
    context: Context,
    onProfileClick: () -> Unit,
    cardsState: MutableState<List<Card>>,
    userState: MutableState<User?>,
    activeCardState: MutableState<Card?>,
    editingCardState: MutableState<Card?>,
    showCreateCardDialogState: MutableState<Boolean>
) {
    // Only the exact string "Quick Access" filters the cards; every other tab shows all of them.
    // The filter keeps the order of quickAccessList. A null user throws here.
    val cardsToShow = when (targetTab) {
        "Quick Access" -> userState.value!!.quickAccessList.mapNotNull { id -> cardsState.value.find { it.id == id } }
        else -> cardsState.value
    }

    // allCards always gets the full list, whichever subset is being displayed.
    CardContent(
        allCards = cardsState.value,
        filteredCardsForDisplay = cardsToShow,
        user = userState.value!!,
        onCardActivate = { card -> activeCardState.value = card },
        onAddCard = {
            editingCardState.value = null
            showCreateCardDialogState.value = true
        },
        onEditCard = { card ->
            editingCardState.value = card
            showCreateCardDialogState.value = true
        },
        onDeleteCard = { card ->
            scope.launch { authRepository.deleteCard(userState.value!!.uid, card.id) }
        },
        onToggleQuickAccess = { card ->
            scope.launch {
                val isCurrentlyInQuickAccess = card.id in userState.value!!.quickAccessList
                // The nine-card cap only blocks adding. A card already in Quick Access can always
                // be removed, even when the list is full.
                if (!isCurrentlyInQuickAccess && userState.value!!.quickAccessList.size >= 9) {
                    // When the list is full, the repository is not called.
                    Toast.makeText(context, "Quick Access section full. Remove cards to add others.", Toast.LENGTH_SHORT).show()
                } else {
                    // Passing the negated membership makes this a toggle: it adds the card when
                    // absent and removes it when present.
                    authRepository.toggleQuickAccess(userState.value!!.uid, card.id, !isCurrentlyInQuickAccess)
                }
            }
        },
        onReorderQuickAccess = { newOrder ->
            scope.launch { authRepository.updateQuickAccessListOrder(userState.value!!.uid, newOrder) }
        },
        onProfileClick = onProfileClick,
        tabName = targetTab // Pass the target tab name directly
    )
}
