/*
 * Runs MainActivity under Robolectric against a user and three cards stored before the activity
 * starts. It drives the screens through the Compose test rule and checks both what is shown and
 * what is stored. storedCards and storedUser read the store back, and carousel finds the card
 * list. The NFC test sends raw APDUs to CardHostApduService, and the profile test also calls the
 * two update helpers directly.
 */
package com.project.tapthehuzz

import android.graphics.Bitmap
import android.graphics.Canvas
import android.nfc.NdefMessage
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.project.tapthehuzz.data.repository.AuthRepository
import com.project.tapthehuzz.userInterface.screens.updateUserProfileAndRefresh
import com.project.tapthehuzz.userInterface.screens.updateUserProfileAndReload
import com.project.tapthehuzz.utils.CardHostApduService
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.project.tapthehuzz.data.model.Card
import com.project.tapthehuzz.data.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/**
 * NATIVE graphics lets the QR test draw the dialog into a real bitmap and decode it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own random uid and its own
     * documents.
     */
    private val uid = UUID.randomUUID().toString()
    private val userDocument = FirebaseFirestore.getInstance().collection("users").document(uid)

    // Signed in and stored before the rule starts MainActivity.
    init {
        FirebaseAuth.getInstance().signIn(uid)
        // quickAccessList [c, a] puts Home before Work in Quick Access and leaves Club only in All
        // Cards; GitHub has an empty icon link.
        userDocument.set(User(uid, "Ada", quickAccessList = listOf("c", "a"), socialAccounts = mapOf("GitHub" to "")))
        // Card b's category is blank, which the options sheet shows as Uncategorized.
        listOf(
            Card("a", "Work", "Sales", "https://example.com/a"),
            Card("b", "Club", "  ", "https://example.com/b"),
            Card("c", "Home", "Family", "https://example.com/c")
        ).forEach { userDocument.collection("cards").document(it.id).set(it) }
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Returns only what the listener set before remove(), so the list stays empty unless the first
     * snapshot arrives during addSnapshotListener.
     */
    private fun storedCards(): List<Card> {
        var cards = emptyList<Card>()
        userDocument.collection("cards").addSnapshotListener { snapshot, _ -> cards = snapshot!!.toObjects(Card::class.java) }
            .remove()
        return cards
    }

    /**
     * Reads result off the get() task without waiting, so the task must already be complete; !!
     * fails the test when the document is missing.
     */
    private fun storedUser() = userDocument.get().result.toObject(User::class.java)!!

    /**
     * onNode needs exactly one match, so any test using this fails if two scrollable lists are on
     * screen.
     */
    private val carousel get() = rule.onNode(hasScrollToIndexAction())

    @Test
    fun startShowsTheStoredCardsAndFollowsTheStore() {
        // Quick Access comes first, in the order of quickAccessList.
        rule.onNodeWithText("Home").assertIsDisplayed()
        // The stored username appears on the home screen.
        rule.onNodeWithText("Ada").assertIsDisplayed()
        // A write made while the activity runs reaches the screen through watchUser, leaving only
        // Work in Quick Access.
        userDocument.update(mapOf("quickAccessList" to listOf("a")))
        rule.onNodeWithText("Work").assertIsDisplayed()
    }

    @Test
    fun tabsFilterTheCards() {
        // Club is not in Quick Access, so scrolling to it fails with an AssertionError.
        assertThrows(AssertionError::class.java) { carousel.performScrollToNode(hasText("Club")) }
        rule.onNodeWithText("All Cards").performClick()
        carousel.performScrollToNode(hasText("Club")).assertIsDisplayed()
    }

    @Test
    fun centredIndexFollowsASwipe() {
        // A left swipe centres the second Quick Access card, Work, so the contact card dialog
        // shows Work's QR code.
        carousel.performTouchInput { swipeLeft() }
        rule.onNodeWithText("Show Contact Card").performClick()
        rule.onNodeWithContentDescription("QR code of Work").assertIsDisplayed()
    }

    @Test
    fun cardOptionsAddToQuickAccessUpToNine() {
        rule.onNodeWithText("All Cards").performClick()
        carousel.performScrollToNode(hasText("Club"))
        rule.onNodeWithText("Club").performClick()
        rule.onNodeWithText("Uncategorized").assertIsDisplayed()
        rule.onNodeWithText("Add to Quick Access").performClick()
        // Adding b appends it to the end of the stored list.
        assertEquals(listOf("c", "a", "b"), storedUser().quickAccessList)

        // Nine ids fill Quick Access: c, a and seven made-up ids from x1 to x7.
        val full = listOf("c", "a") + (1..7).map { "x$it" }
        userDocument.update(mapOf("quickAccessList" to full))
        rule.onNodeWithText("Club").performClick()
        rule.onNodeWithText("Add to Quick Access").performClick()
        rule.waitForIdle()
        // The toast is checked only after the UI is idle, and the stored list must be left
        // unchanged.
        assertEquals("Quick Access section full. Remove cards to add others.", ShadowToast.getTextOfLatestToast())
        assertEquals(full, storedUser().quickAccessList)
    }

    @Test
    fun cardOptionsEditAndDelete() {
        rule.onNodeWithText("All Cards").performClick()
        rule.onNodeWithText("Work").performClick()
        rule.onNodeWithText("Edit Card").performClick()
        rule.onNode(hasSetTextAction() and hasText("Name")).performTextReplacement("Office")
        rule.onNodeWithText("Save").performClick()
        // Editing keeps the id, category and link and replaces only the name.
        assertEquals(Card("a", "Office", "Sales", "https://example.com/a"), storedCards().first { it.id == "a" })

        rule.onNodeWithText("Office").performClick()
        rule.onNodeWithText("Delete Card").performClick()
        rule.waitForIdle()
        // Deleting a removes its document, and through deleteCard also its Quick Access id,
        // leaving only c.
        assertEquals(listOf("b", "c"), storedCards().map { it.id })
        assertEquals(listOf("c"), storedUser().quickAccessList)
    }

    @Test
    fun addCardThroughTheDialog() {
        rule.onNodeWithContentDescription("Add Card").performClick()
        rule.onNode(hasSetTextAction() and hasText("Name")).performTextReplacement("Gym")
        rule.onNode(hasSetTextAction() and hasText("Link")).performTextReplacement("https://example.com/g")
        rule.onNodeWithText("Save").performClick()
        rule.onNodeWithText("All Cards").performClick()
        carousel.performScrollToNode(hasText("Gym")).assertIsDisplayed()
        val gym = storedCards().single { it.name == "Gym" }
        // The category was left empty, so it is stored as an empty string; the id is the
        // document's generated id.
        assertEquals(Card(gym.id, "Gym", "", "https://example.com/g"), gym)
        assertTrue(gym.id.isNotEmpty())
    }

    @Test
    fun reorderQuickAccess() {
        // Home is centred at index 0, so Move Later swaps c and a.
        rule.onNodeWithContentDescription("Move Later").performClick()
        rule.waitForIdle()
        assertEquals(listOf("a", "c"), storedUser().quickAccessList)
        // After the swap, Work is first in the row.
        carousel.performScrollToIndex(0)
        rule.onNodeWithText("Work").assertIsDisplayed()
    }

    @Test
    fun contactCardDialogShowsTheCentredCardsQrCode() {
        rule.onNodeWithText("Show Contact Card").performClick()
        rule.waitForIdle()
        // Renders the latest dialog's window into a bitmap and decodes it with ZXing; the result
        // must be Home's link, since Home is centred when the tab opens.
        val view = ShadowDialog.getLatestDialog().window!!.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        assertEquals("https://example.com/c", MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
        rule.onNodeWithText("Close").performClick()
        // Closing removes the dialog and its image.
        rule.onNodeWithContentDescription("QR code of Home").assertDoesNotExist()
    }

    @Test
    fun activeCardIsServedOverNfc() {
        val service = Robolectric.buildService(CardHostApduService::class.java).create().get()
        // Turns a hex string into command bytes, two characters per byte.
        fun send(command: String) = service.processCommandApdu(command.chunked(2).map { it.toInt(16).toByte() }.toByteArray(), null)
        fun servedLink(): String {
            // servedLink selects the NDEF application and file E104, reads 2 bytes at offset 0 for
            // the message length, then reads that many bytes from offset 2 and parses them.
            send("00A4040007D2760000850101")
            send("00A4000C02E104")
            val length = send("00B0000002").let { (it[0].toInt() and 0xFF shl 8) or (it[1].toInt() and 0xFF) }
            return NdefMessage(send("00B00002%02X".format(length)).copyOf(length)).records[0].toUri().toString()
        }
        val notFound = listOf(0x6A.toByte(), 0x82.toByte())
        // Before any card is active, the service refuses even the application select with
        // NOT_FOUND.
        assertEquals(notFound, send("00A4040007D2760000850101").toList())

        // In Quick Access, clicking a card makes it the active card whose link is served.
        rule.onNodeWithText("Home").performClick()
        rule.onNodeWithText("Active card: Home").assertIsDisplayed()
        assertEquals("https://example.com/c", servedLink())
        // Work sits at index 1 of Quick Access, after Home.
        carousel.performScrollToIndex(1)
        rule.onNodeWithText("Work").performClick()
        rule.onNodeWithText("Active card: Work").assertIsDisplayed()
        assertEquals("https://example.com/a", servedLink())
        // A command the service does not handle is refused with NOT_FOUND even while a card is
        // active.
        assertEquals(notFound, send("00CA000000").toList())
    }

    @Test
    fun profileEditsTheUser() {
        rule.onNodeWithContentDescription("Profile").performClick()
        rule.onNodeWithText("GitHub").assertIsDisplayed()
        rule.onNode(hasSetTextAction() and hasText("Name")).performTextReplacement("Grace")
        rule.onNodeWithText("Save").performClick()
        rule.waitForIdle()
        assertEquals("Grace", storedUser().username)
        rule.onNodeWithText("Back").performClick()
        // Back shows the home again with the saved name read from the store.
        rule.onNodeWithText("Grace").assertIsDisplayed()
        // A sign-out while the update runs still reloads the profile saved under the uid it began with.
        listOf(::updateUserProfileAndRefresh, ::updateUserProfileAndReload).forEach { update ->
            val userState = mutableStateOf<User?>(null)
            // This listener sets userState to null on each snapshot of the user document, so
            // userState is cleared while the update runs.
            val signOut = userDocument.addSnapshotListener { _, _ -> userState.value = null }
            userState.value = storedUser()
            runBlocking { update(AuthRepository(), mapOf("username" to "Lin"), userState) }
            signOut.remove()
            // Idles the main looper so work posted to it runs before the assertion; userState must
            // then hold the saved name Lin.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("Lin", userState.value?.username)
        }
    }
}
