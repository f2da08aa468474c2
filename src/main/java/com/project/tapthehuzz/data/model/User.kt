package com.project.tapthehuzz.data.model

// Every field has a default, so Firestore's toObject can build a User with no arguments.
data class User(
    val uid: String = "",
    val username: String = "",
    val profilePictureUrl: String = "",
    // Ids of the Quick Access cards, in the order they are shown.
    val quickAccessList: List<String> = emptyList(),
    // Account name to the link of its icon; an empty link shows a plain vector instead.
    val socialAccounts: Map<String, String> = emptyMap()
)
