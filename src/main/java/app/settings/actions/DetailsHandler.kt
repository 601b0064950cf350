package app.settings.actions

import app.ui.dialog.PermissionDeniedDialog

/**
 * Opens the app's details page on behalf of [parent].
 */
class DetailsHandler(val parent: PermissionDeniedDialog)
