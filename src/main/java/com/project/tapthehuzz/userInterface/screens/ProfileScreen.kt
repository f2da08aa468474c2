/*
 * Shows the stored user from userState and edits it. The name and picture fields start from the
 * user as it was when the screen opened, and the picture preview is given the same state as the
 * picture field. Save sends both fields in one map to updateUserProfileAndRefresh on this screen's
 * coroutine scope, together with userState.
 */
package com.project.tapthehuzz.userInterface.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.project.tapthehuzz.data.model.User
import com.project.tapthehuzz.data.repository.AuthRepository
import com.project.tapthehuzz.userInterface.theme.glassSurfaceLight
import kotlinx.coroutines.launch

// The user's picture, name and social accounts, and a form that saves a new name and picture link.
@Composable
fun ProfileScreen(authRepository: AuthRepository, userState: MutableState<User?>, onBack: () -> Unit) {
    // Throws if userState is null, so this screen must only be shown once the user has loaded, as
    // HomeScreen does.
    val user = userState.value!!
    val scope = rememberCoroutineScope()
    // Unkeyed, so later changes to the stored user do not overwrite text the user is typing.
    val name = remember { mutableStateOf(user.username) }
    val picture = remember { mutableStateOf(user.profilePictureUrl) }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        TextButton(onClick = onBack, modifier = Modifier.align(Alignment.Start)) { Text("Back") }
        Box(Modifier.size(96.dp).clip(CircleShape), contentAlignment = Alignment.Center) {
            MainScreensHomeScreenProfileImage(picture)()
        }
        // Shows the stored name, not the field, so the heading changes only after userState holds
        // the saved user.
        Text(user.username, style = MaterialTheme.typography.headlineSmall)
        user.socialAccounts.forEach { (account, iconUrl) ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(48.dp).background(glassSurfaceLight, CircleShape)) {
                    // takeIf yields the AccountCircle vector only when the icon link is blank and
                    // null otherwise; for example, GitHub mapped to "" gets the vector.
                    SocialAccountIcon(Icons.Filled.AccountCircle.takeIf { iconUrl.isBlank() }, account, iconUrl)
                }
                Text(account, modifier = Modifier.padding(start = 12.dp))
            }
        }
        OutlinedTextField(name.value, { name.value = it }, label = { Text("Name") }, singleLine = true)
        OutlinedTextField(picture.value, { picture.value = it }, label = { Text("Picture link") }, singleLine = true)
        // Both fields go in a single update map, and after saving they keep whatever was typed.
        Button(onClick = {
            val updates = mapOf("username" to name.value, "profilePictureUrl" to picture.value)
            scope.launch { updateUserProfileAndRefresh(authRepository, updates, userState) }
        }) { Text("Save") }
    }
}
