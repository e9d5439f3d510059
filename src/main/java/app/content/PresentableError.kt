/*
 * Runtime exception carrying a string resource id and optional cause.
 */
package app.content

import androidx.annotation.StringRes

data class PresentableError(
    @StringRes val messageResId: Int,
    val source: Throwable?
) : RuntimeException(source)
