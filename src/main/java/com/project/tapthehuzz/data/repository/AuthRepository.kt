package com.project.tapthehuzz.data.repository

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.project.tapthehuzz.data.model.Card
import com.project.tapthehuzz.data.model.User
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

/**
 * The signed-in user's data in Firestore: the user document at users/{uid}, and the user's cards in its
 * "cards" collection.
 */
class AuthRepository(private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()) {
    private fun userDocument(uid: String) = firestore.collection("users").document(uid)

    private fun cards(uid: String) = userDocument(uid).collection("cards")

    // Emits the user now and on every change; null while the document is missing.
    fun watchUser(uid: String): Flow<User?> = callbackFlow {
        val registration = userDocument(uid).addSnapshotListener { snapshot, _ ->
            trySend(snapshot?.toObject(User::class.java))
        }
        awaitClose { registration.remove() }
    }

    fun watchCards(uid: String): Flow<List<Card>> = callbackFlow {
        val registration = cards(uid).addSnapshotListener { snapshot, _ ->
            trySend(snapshot?.toObjects(Card::class.java).orEmpty())
        }
        awaitClose { registration.remove() }
    }

    // The new card's id is the id of the document that holds it.
    suspend fun addCard(uid: String, card: Card) {
        val document = cards(uid).document()
        document.set(card.copy(id = document.id)).await()
    }

    suspend fun updateCard(uid: String, card: Card) {
        cards(uid).document(card.id).set(card).await()
    }

    // The card also leaves Quick Access, so the nine-card cap counts only cards that exist.
    suspend fun deleteCard(uid: String, cardId: String) {
        cards(uid).document(cardId).delete().await()
        toggleQuickAccess(uid, cardId, false)
    }

    suspend fun toggleQuickAccess(uid: String, cardId: String, add: Boolean) {
        val change = if (add) FieldValue.arrayUnion(cardId) else FieldValue.arrayRemove(cardId)
        userDocument(uid).update(mapOf("quickAccessList" to change)).await()
    }

    suspend fun updateQuickAccessListOrder(uid: String, newOrder: List<String>) {
        userDocument(uid).update(mapOf("quickAccessList" to newOrder)).await()
    }

    suspend fun updateUserProfile(uid: String, updates: Map<String, Any>): Result<Unit> = runCatching {
        userDocument(uid).update(updates).await()
    }
}
