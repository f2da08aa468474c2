package com.project.tapthehuzz.data.model

// Every field has a default, so Firestore's toObject can build a Card with no arguments.
data class Card(
    val id: String = "",
    val name: String = "",
    val category: String = "",
    val link: String = ""
)
