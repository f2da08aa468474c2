/*
 * Applies profile updates for the user held in userState via the repository; if the update
 * succeeds, it replaces userState with a fresh copy of that user's Firestore "users" document.
 */
package com.project.tapthehuzz.userInterface.screens

import androidx.compose.runtime.MutableState
import com.google.firebase.firestore.FirebaseFirestore
import com.project.tapthehuzz.data.model.User
import com.project.tapthehuzz.data.repository.AuthRepository

suspend fun updateUserProfileAndReload(
    authRepository: AuthRepository,
    updates: Map<String, Any>,
    userState: MutableState<User?>
) {
    // Non-null assertion: calling this before a user is set crashes.
    val user = userState.value!!

    val result = authRepository.updateUserProfile(user.uid, updates)
    // The listener runs asynchronously, so userState changes only after the function returns, and
    // never if the read fails.
    if (result.isSuccess) {
        // Re-fetch user
        FirebaseFirestore.getInstance().collection("users")
            .document(user.uid)
            .get()
            .addOnSuccessListener { snapshot ->
                userState.value = snapshot.toObject(User::class.java)
            }
    }
}
