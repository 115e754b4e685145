/*
 * Shows the list of users who have access, driven by the view model's state flow. The screen
 * collects that state, reports failures through onError from a launched effect, and under two
 * fixed header texts shows either loading placeholders or the user list, depending on status.
 * Content keeps a saved search query, filters users by name ignoring case, and shows either a lazy
 * list built by usersListItems or a no-match message. Tapping a row hands that UserItem back
 * through onUserSelected.
 */
package com.bradalia.luna.ui.accessControl.viewUsers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.model.UserItem

import unnamed.AppTheme
import unnamed.ImageKind
import unnamed.AppDimens
import unnamed.IconType
import unnamed.NetworkFailureType
import unnamed.TextLabel
import unnamed.SearchInputField
import unnamed.UserListItem
import unnamed.LoadingItem
import unnamed.AppTopBar
import unnamed.getFirstLetterOfFirstWord
import coil.compose.rememberAsyncImagePainter

@Composable
fun AccessControlViewAllUsersScreen(
    viewModel: AccessControlViewAllUsersViewModel,
    onNavigateBack: () -> Unit,
    onUserSelected: (key: UserItem) -> Unit,
    onError: (NetworkFailureType) -> Unit
) {
    Scaffold(
        topBar = {
            AppTopBar(
                title = stringResource(com.bradalia.luna.R.string.access_control_people_access),
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = onNavigateBack
            )
        },
        content = { paddingValues ->
            val uiState = viewModel.state.collectAsState().value

            // Report failures to the caller
            LaunchedEffect(key1 = uiState.status) {
                // The effect is keyed on status, so onError fires once each time status changes to
                // a different value; a new state with an equal status does not run it again.
                if (uiState.status is AccessControlViewAllUsersViewState.Status.Failure) {
                    onError((uiState.status as AccessControlViewAllUsersViewState.Status.Failure).type)
                }
            }

            // Main layout
            val dimens = AppDimens.current
            Column(
                modifier = Modifier.padding(paddingValues),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TextLabel.headerSmallResText(
                    textResId = R.string.access_control_invite_users_description,
                    modifier = Modifier.padding(
                        start = dimens.medium, top = dimens.large,
                        end = dimens.medium, bottom = 0.dp
                    )
                )

                TextLabel.paragraphMediumResText(
                    textResId = R.string.access_control_people_with_who_has_access_to_your_home,
                    modifier = Modifier.padding(
                        start = dimens.medium, top = 0.dp,
                        end = dimens.medium, bottom = dimens.small
                    )
                )

                // For a Failure, or any status other than Loading and Ready, nothing is drawn
                // below the header texts. A null users list becomes an empty list, which leads
                // Content to show the no-match message.
                when (uiState.status) {
                    AccessControlViewAllUsersViewState.Status.Loading -> {
                        Loading()
                    }
                    AccessControlViewAllUsersViewState.Status.Ready -> {
                        Content(
                            usersList = uiState.users ?: listOf(),
                            onUserSelected = onUserSelected
                        )
                    }
                    else -> {}
                }
            }
        }
    )
}

@Composable
private fun Loading() {
    // The range 0..5 is inclusive, so six placeholder rows are drawn.
    for (index in 0..5) {
        LoadingItem(
            modifier = Modifier.fillMaxWidth(),
            kind = ImageKind.ICON
        )
    }
}

@Composable
private fun Content(
    usersList: List<UserItem>,
    onUserSelected: (key: UserItem) -> Unit
) {
    val focusManager = LocalFocusManager.current
    // rememberSaveable keeps the query across recompositions and across recreation of the screen,
    // such as a configuration change.
    val queryState = rememberSaveable { mutableStateOf("") }
    // The search field appears only when there are more than ten users, for example 11. With ten
    // or fewer the query keeps its saved value, which starts empty, and an empty query matches
    // every name.
    if (usersList.size > 10) {
        SearchInputField(
            modifier = Modifier.padding(AppDimens.current.medium),
            value = queryState.value,
            onValueChange = { queryState.value = it },
            hint = stringResource(com.bradalia.luna.R.string.search_placeholder_users),
            onClear = {
                queryState.value = ""
                focusManager.clearFocus()
            }
        )
    }

    // The list is rebuilt on every recomposition. Matching ignores case, so the query "ann" keeps
    // "Ann Lee" and "Joanne".
    val filteredList = ArrayList<UserItem>().apply {
        usersList.forEach { userItem ->
            if (userItem.fullName.contains(queryState.value, true)) {
                add(userItem)
            }
        }
    }

    when {
        filteredList.isNotEmpty() -> {
            // This text is passed down as the subtitle shown for users without active access.
            val vipText = stringResource(R.string.access_control_you__vip)
            LazyColumn {
                usersListItems(
                    list = filteredList,
                    noAccessString = vipText,
                    clickAction = onUserSelected
                )
            }
        }
        else -> TextLabel.labelMediumText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 76.dp),
            text = stringResource(
                id = R.string.access_control_user_invalid_search_location,
                queryState.value
            ),
            color = AppTheme.colors.onSurface,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Adds one lazy row per user in the list, in the list's order.
 */
private fun LazyListScope.usersListItems(
    list: List<UserItem>,
    noAccessString: String,
    clickAction: (key: UserItem) -> Unit
) {
    items(list) { user ->
        val avatarImagePainter = user.thumbnailUrl?.run {
            rememberAsyncImagePainter(model = this)
        }

        // The first initial is used as the row's content description. It falls back to an empty
        // string when no letter is found.
        val firstInitial = user.fullName.getFirstLetterOfFirstWord()?.toString() ?: ""

        val statusString = when {
            // A hasActiveAccess of null or false both show the text. Only true gives a row with no
            // subtitle.
            user.hasActiveAccess != true -> noAccessString
            else -> null
        }

        UserListItem(
            modifier = Modifier.fillMaxWidth(),
            title = user.fullName,
            contentDescription = firstInitial,
            prefix = avatarImagePainter,
            subtitle = statusString,
            actionIcon = IconType.CHEVRON_RIGHT.resId,
            onClick = {
                clickAction.invoke(user)
            })
    }
}
