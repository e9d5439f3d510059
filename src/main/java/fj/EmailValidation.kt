/*
 * Checks a nullable string against Android's email pattern; null is invalid.
 */
package fj

import android.util.Patterns

fun String?.isValidEmail(): Boolean {
    if (this == null) return false
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}
