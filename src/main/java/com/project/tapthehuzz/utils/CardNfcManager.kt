package com.project.tapthehuzz.utils

// Singleton to hold the live NFC data
object CardNfcManager {
    /**
     * Null until set; one value shared across the whole process.
     */
    var currentCardUrl: String? = null // Stores the URL from the NFC tag
}
