package insets

import android.view.View
import dev.chrisbanes.insetter.InsetterApplyTypeDsl
import dev.chrisbanes.insetter.applyInsetter

/** Applies the navigation bar's (bottom) insets to the view as the block says, e.g. `padding()`. */
fun View.applyBottomInsetsPadding(block: InsetterApplyTypeDsl.() -> Unit) {
    applyInsetter { type(navigationBars = true) { block() } }
}
