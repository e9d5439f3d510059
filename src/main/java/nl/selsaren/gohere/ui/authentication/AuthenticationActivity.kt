/*
 * Hosts VerificationFragment in a single container. It is started with AuthenticationArgs under
 * EXTRA_ARGS, which the fragment reads back from the intent.
 */
package nl.selsaren.gohere.ui.authentication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.content.AuthenticationArgs
import app.gohere.hemelsmadrid.R

/**
 * The sign-in screen, for a new account or a returning user as its AuthenticationArgs say.
 */
class AuthenticationActivity : AppCompatActivity(R.layout.activity_container) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the restored fragment stays, and adding another
        // would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, VerificationFragment()).commit()
        }
    }

    companion object {
        const val EXTRA_ARGS = "extra_authentication_args"

        fun start(context: Context, args: AuthenticationArgs) {
            context.startActivity(Intent(context, AuthenticationActivity::class.java).putExtra(EXTRA_ARGS, args))
        }

        /**
         * Same as the Context variant, using the fragment's context; the fragment must be
         * attached.
         */
        fun start(fragment: Fragment, args: AuthenticationArgs) = start(fragment.requireContext(), args)
    }
}
