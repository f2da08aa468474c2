/*
 * Holds the home screen's state and ties it to the repository. A LaunchedEffect keyed on uid
 * collects the cards and the user document into cardsState and userState, so every Firestore
 * change recomposes the screen. The tab content, the profile screen and the card dialog receive
 * those states and the repository and act on them. activeCardState only says which card was
 * chosen, and after each composition the link of the stored card with that id goes to
 * CardNfcManager for the NFC service to serve.
 */
package com.project.tapthehuzz.userInterface.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.project.tapthehuzz.data.model.Card
import com.project.tapthehuzz.data.model.User
import com.project.tapthehuzz.data.repository.AuthRepository
import com.project.tapthehuzz.utils.CardNfcManager
import kotlinx.coroutines.launch

/**
 * The signed-in user's home: the tab switcher, the selected tab's cards, the active card and the card dialog, read
 * live from Firestore. The profile screen takes its place while it is open.
 */
@Composable
fun HomeScreen(uid: String, authRepository: AuthRepository = remember { AuthRepository() }) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val cardsState = remember { mutableStateOf(emptyList<Card>()) }
    val userState = remember { mutableStateOf<User?>(null) }
    val activeCardState = remember { mutableStateOf<Card?>(null) }
    val editingCardState = remember { mutableStateOf<Card?>(null) }
    val showCreateCardDialogState = remember { mutableStateOf(false) }
    val selectedTab = remember { mutableStateOf("Quick Access") }
    val showProfile = remember { mutableStateOf(false) }
    LaunchedEffect(uid) {
        // watchCards runs in a child coroutine because collecting a callbackFlow does not return
        // until it closes; the user collection then holds the effect's own coroutine, and both
        // stop when uid changes or the screen leaves.
        launch { authRepository.watchCards(uid).collect { cardsState.value = it } }
        authRepository.watchUser(uid).collect { userState.value = it }
    }
    // Read from the stored cards, so that an edited or deleted active card changes the link the phone serves.
    val activeCard = cardsState.value.find { it.id == activeCardState.value?.id }
    // SideEffect runs only after a composition succeeds, so the service never gets a link from a
    // discarded pass; a null link makes the service refuse every command.
    SideEffect { CardNfcManager.currentCardUrl = activeCard?.link }

    // Everything below reads userState.value!!.
    if (userState.value == null) return
    // While the profile is open it replaces the whole home, including the card dialog, until
    // onBack clears showProfile.
    if (showProfile.value) {
        ProfileScreen(authRepository, userState, onBack = { showProfile.value = false })
        return
    }
    Column {
        MainScreensHomeScreenTabRow(selectedTab)()
        // activeCard is null both when nothing was chosen and when the chosen card was deleted, so
        // either case shows "No active card".
        Text(
            text = activeCard?.let { "Active card: ${it.name}" } ?: "No active card",
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        // Each tab keeps its own carousel position.
        key(selectedTab.value) {
            // Receives the states themselves rather than their values, so it can both read and set
            // the active card, the card being edited and the dialog flag that this screen reads.
            HomeScreenTabContent(
                targetTab = selectedTab.value,
                scope = scope,
                authRepository = authRepository,
                context = context,
                onProfileClick = { showProfile.value = true },
                cardsState = cardsState,
                userState = userState,
                activeCardState = activeCardState,
                editingCardState = editingCardState,
                showCreateCardDialogState = showCreateCardDialogState
            )
        }
    }

    if (showCreateCardDialogState.value) {
        // A null editingCardState makes a new card.
        val editing = editingCardState.value
        // These remembers take no key: they start from the edited card each time the dialog opens,
        // because closing the dialog drops them from composition.
        val name = remember { mutableStateOf(editing?.name.orEmpty()) }
        val category = remember { mutableStateOf(editing?.category.orEmpty()) }
        val link = remember { mutableStateOf(editing?.link.orEmpty()) }
        AlertDialog(
            onDismissRequest = { showCreateCardDialogState.value = false },
            title = { Text(if (editing == null) "New Card" else "Edit ${editing.name}") },
            text = {
                Column {
                    listOf("Name" to name, "Category" to category, "Link" to link).forEach { (label, field) ->
                        OutlinedTextField(field.value, { field.value = it }, label = { Text(label) }, singleLine = true)
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val card = (editing ?: Card()).copy(name = name.value, category = category.value, link = link.value)
                    scope.launch {
                        // The dialog closes without waiting for this write; the saved values come
                        // back through watchCards. updateCard overwrites the document named by the
                        // card's id.
                        if (editing == null) authRepository.addCard(uid, card) else authRepository.updateCard(uid, card)
                    }
                    showCreateCardDialogState.value = false
                }) { Text("Save") }
            },
            dismissButton = {
                TextButton(onClick = { showCreateCardDialogState.value = false }) { Text("Cancel") }
            }
        )
    }
}
