/*
 * Makes a toolbar's navigation button hide the keyboard, then send a back press through the
 * activity's dispatcher.
 */
package fj

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import kf.hideKeyboard

fun Toolbar.setBackNavigation(activity: FragmentActivity) {
    setNavigationOnClickListener { navigateBack(activity) }
}

private fun navigateBack(activity: FragmentActivity) {
    activity.hideKeyboard()
    activity.onBackPressedDispatcher.onBackPressed()
}
