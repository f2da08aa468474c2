/*
 * Draws a social account's icon filling its container with 8 dp padding. It uses a black-tinted
 * vector when one is given, otherwise loads the image from a URL through Coil, with the name as
 * accessibility text.
 */
package com.project.tapthehuzz.userInterface.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

@Composable
fun SocialAccountIcon(iconVector: ImageVector?, name: String, iconUrl: String?) {
    if (iconVector != null) {
        Icon(
            imageVector = iconVector,
            contentDescription = name,
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            tint = Color.Black
        )
    } else {
        // Reached only when iconVector is null; iconUrl may also be null, leaving Coil nothing to
        // load.
        AsyncImage(
            model = iconUrl,
            contentDescription = name,
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            contentScale = ContentScale.Fit
        )
    }
}
