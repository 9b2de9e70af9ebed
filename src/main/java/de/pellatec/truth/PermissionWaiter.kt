/*
 * Suspends, checking every 100 ms, until the permission check returns 0, meaning granted, or the
 * scope is cancelled.
 */
package de.pellatec.truth

import android.content.Context
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.PermissionWaiter(
    context: Context,
    permission: String
) {
    while (isActive && ContextCompat.checkSelfPermission(context, permission) != 0) {
        delay(100)
    }
}
