/*
 * Provides screen helpers: a long snackbar on a fragment's view, the avatar image request with a
 * placeholder and a round crop, and a sign-in dialog whose listener calls back.
 */
package utils

import android.app.Activity
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import app.content.ProfileData
import app.gohere.hemelsmadrid.R
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.google.android.material.snackbar.Snackbar
import kf.showDialog

/**
 * requireView throws when the fragment has no view, so this helper only works while the fragment's
 * view exists.
 */
fun Fragment.showErrorSnackbar(message: String) {
    Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG).show()
}

/** The profile's avatar, whole and round. */
fun RequestManager.loadFullAvatar(profileData: ProfileData): RequestBuilder<Drawable> =
    load(profileData.profile).placeholder(R.drawable.placeholder_avatar).circleCrop()

/** Asks the user to sign in; signIn runs when they agree. */
fun Activity.showLoginRequired(signIn: () -> Unit) {
    // The listener ignores both of its arguments and only calls signIn.
    showDialog(getString(R.string.sign_in), getString(R.string.login_required_message), getString(R.string.cancel), getString(R.string.sign_in)) { _, _ -> signIn() }
}
