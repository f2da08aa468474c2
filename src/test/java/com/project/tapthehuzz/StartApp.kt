package com.project.tapthehuzz

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.project.tapthehuzz.data.model.Card
import com.project.tapthehuzz.data.model.User
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The README's start, not a test (the test run leaves it out): signs a user in through the Firebase Auth stand-in,
// stores a few cards in the Firestore stand-in, opens MainActivity under Robolectric and prints the home screen.
@RunWith(RobolectricTestRunner::class)
class StartApp {
    init {
        FirebaseAuth.getInstance().signIn("ada")
        val user = FirebaseFirestore.getInstance().collection("users").document("ada")
        user.set(User("ada", "Ada Lovelace", quickAccessList = listOf("work")))
        listOf(
            Card("work", "Engineering", "Work", "https://example.com/ada"),
            Card("chess", "Chess Club", "Hobby", "https://example.com/chess")
        ).forEach { user.collection("cards").document(it.id).set(it) }
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        println(rule.onRoot().printToString())
        rule.onNodeWithText("All Cards").performClick()
        println(rule.onRoot().printToString())
    }
}
