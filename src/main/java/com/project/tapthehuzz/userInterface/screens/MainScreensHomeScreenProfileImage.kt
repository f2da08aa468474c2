/*
 * Shows the user's profile picture, loaded asynchronously by Coil from the string held in userPfp,
 * or a person icon when that string is blank. The value is read from MutableState during
 * composition, so changing it recomposes this content and switches between the image and the icon.
 */
package com.project.tapthehuzz.userInterface.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * MainScreensHomeScreenProfileImage:
 * image or icon for the user's profile
 */
class MainScreensHomeScreenProfileImage(
    private val userPfp: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // An empty or whitespace-only value shows the fallback icon.
        if (userPfp.value.isNotBlank()) {
            // The string is passed unchanged as Coil's model. The image fills its parent and is
            // cropped to fill it rather than letterboxed.
            AsyncImage(
                model = userPfp.value,
                contentDescription = "Profile",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            // The fallback icon is inset by 10dp instead of filling the parent.
            Icon(
                Icons.Filled.Person,
                contentDescription = "Profile",
                tint = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.padding(10.dp)
            )
        }
    }
}
