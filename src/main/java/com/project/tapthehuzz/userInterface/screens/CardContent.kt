/*
 * Lays out one tab as a header row, a snapping carousel and two overlays. A single lazy list state
 * is shared by the carousel, the move buttons and trackCenteredIndex, which runs with
 * centeredIndex. centeredCard, looked up from that index, drives both the move buttons and the QR
 * dialog. Data changes leave only through the callback parameters, while local states decide
 * whether the options sheet and the QR dialog are open.
 */
package com.project.tapthehuzz.userInterface.screens

import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.project.tapthehuzz.data.model.Card
import com.project.tapthehuzz.data.model.User
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * The cards of one tab: the profile and add buttons, the carousel of filteredCardsForDisplay, the card options
 * sheet (All Cards) or the controls that move the centred card (Quick Access), and the QR code dialog.
 */
@Composable
fun CardContent(
    allCards: List<Card>,
    filteredCardsForDisplay: List<Card>,
    user: User,
    onCardActivate: (Card) -> Unit,
    onAddCard: () -> Unit,
    onEditCard: (Card) -> Unit,
    onDeleteCard: (Card) -> Unit,
    onToggleQuickAccess: (Card) -> Unit,
    onReorderQuickAccess: (List<String>) -> Unit,
    onProfileClick: () -> Unit,
    tabName: String
) {
    // Remembered here rather than in the carousel, because the move buttons scroll it and the
    // centred index is read from it.
    val listState = rememberLazyListState()
    // Index into filteredCardsForDisplay; after cards are removed it can point past the end, so it
    // is only read through getOrNull or a bounds check.
    val centeredIndex = remember { mutableIntStateOf(0) }
    val showQrDialog = remember { mutableStateOf(false) }
    val cardForMenuState = remember { mutableStateOf<Card?>(null) }
    // Keyed on the stored link, so a new picture link replaces this state rather than the first
    // value lingering.
    val profilePicture = remember(user.profilePictureUrl) { mutableStateOf(user.profilePictureUrl) }
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    // Keyed on the remembered listState, so the tracking coroutine starts once and is cancelled
    // when CardContent leaves composition.
    LaunchedEffect(listState) { trackCenteredIndex(listState, centeredIndex) }
    // Null when the tab is empty or the index is out of range; the move buttons and the QR dialog
    // then stay hidden.
    val centeredCard = filteredCardsForDisplay.getOrNull(centeredIndex.intValue)

    Column {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The picture helper returns a composable function, which the trailing () calls inside
            // this button's content.
            IconButton(onClick = onProfileClick, modifier = Modifier.clip(CircleShape)) {
                MainScreensHomeScreenProfileImage(profilePicture)()
            }
            // Swaps the centred card with its neighbour and stores the whole new order; the row follows the card.
            if (tabName == "Quick Access" && centeredCard != null) {
                Row {
                    // Example: with ids [c, a] and c centred at 0, Move Earlier targets -1 and is
                    // disabled, while Move Later targets 1, sends [a, c] and scrolls to index 1.
                    listOf(-1, 1).forEach { step ->
                        val target = centeredIndex.intValue + step
                        // The bounds check keeps Collections.swap from throwing
                        // IndexOutOfBoundsException at either end of the row.
                        IconButton(
                            enabled = target in filteredCardsForDisplay.indices,
                            onClick = {
                                val ids = filteredCardsForDisplay.map { it.id }.toMutableList()
                                Collections.swap(ids, centeredIndex.intValue, target)
                                onReorderQuickAccess(ids)
                                scope.launch { listState.scrollToItem(target) }
                            }
                        ) {
                            if (step < 0) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Move Earlier")
                            } else {
                                Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "Move Later")
                            }
                        }
                    }
                }
            }
            IconButton(onClick = onAddCard) {
                Icon(Icons.Filled.Add, contentDescription = "Add Card")
            }
        }
        BoxWithConstraints {
            // The returned content is invoked with this BoxWithConstraintsScope, so it receives
            // the box's measured constraints.
            MainScreensCardContentBoxContent(
                listState = listState,
                flingBehavior = rememberSnapFlingBehavior(listState),
                cards = filteredCardsForDisplay,
                user = user,
                // In Quick Access a click makes the card the active one; in All Cards it opens the card's options.
                onCardClick = { card ->
                    if (tabName == "Quick Access") onCardActivate(card) else cardForMenuState.value = card
                },
                showQrDialog = showQrDialog
            )(this)
        }
    }

    // The sheet content reads the chosen card, so it is composed only while one is chosen.
    if (cardForMenuState.value != null) {
        // Dismissing clears the chosen card, which removes the sheet from composition on the next
        // pass.
        ModalBottomSheet(onDismissRequest = { cardForMenuState.value = null }, sheetState = sheetState) {
            AllCardsScreenSheetContent(
                cardForMenuState, onEditCard, scope, sheetState, user, onToggleQuickAccess, onDeleteCard
            )
        }
    }

    // The dialog needs both the flag and a centred card, and it follows whichever card is centred
    // while it is open.
    if (showQrDialog.value && centeredCard != null) {
        // QRCodeWriter refuses an empty link.
        val qrCode = remember(centeredCard.link) {
            // Remembered per link, so the bitmap is rebuilt only when the centred card's link
            // changes. Width and height 0 ask for the smallest matrix, one cell per module, and
            // runCatching turns any encode failure into a null bitmap.
            runCatching { QRCodeWriter().encode(centeredCard.link, BarcodeFormat.QR_CODE, 0, 0) }.getOrNull()?.let { matrix ->
                val pixels = IntArray(matrix.width * matrix.height) {
                    // Row-major fill: element i is column i % width of row i / width. For example,
                    // with width 29, element 30 is column 1 of row 1. Set modules are black.
                    if (matrix[it % matrix.width, it / matrix.width]) AndroidColor.BLACK else AndroidColor.WHITE
                }
                // ARGB_8888 takes the int colours as they are, giving one pixel per module.
                Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888).asImageBitmap()
            }
        }
        AlertDialog(
            onDismissRequest = { showQrDialog.value = false },
            confirmButton = { TextButton(onClick = { showQrDialog.value = false }) { Text("Close") } },
            title = { Text(centeredCard.name) },
            text = {
                if (qrCode == null) {
                    Text("This card has no link.")
                } else {
                    // FilterQuality.None scales the tiny bitmap up to 240 dp without smoothing, so
                    // module edges stay sharp.
                    Image(
                        qrCode,
                        contentDescription = "QR code of ${centeredCard.name}",
                        modifier = Modifier.size(240.dp),
                        filterQuality = FilterQuality.None
                    )
                }
            }
        )
    }
}
