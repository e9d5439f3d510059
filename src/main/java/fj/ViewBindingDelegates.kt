/*
 * Creates an AutoClearedValue for this fragment from an initializer and an optional clear
 * callback.
 */
package fj

import androidx.fragment.app.Fragment
import nl.selsaren.gohere.ui.utils.AutoClearedValue

fun <T> Fragment.autoClearedValue(
    onClear: (T) -> Unit = {},
    initializer: () -> T
): AutoClearedValue<T> = AutoClearedValue(this, onClear, initializer)
