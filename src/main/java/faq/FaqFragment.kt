/*
 * Shows the FAQ page in a WebView under a toolbar whose navigation button acts as Back.
 * onViewCreated pads the app bar for insets, then sets up the toolbar and the web view. The web
 * view gets JavaScript and DOM storage, a client that hands mailto links to an e-mail app, and a
 * language-based privacy setting, and then loads the FAQ address.
 */
package faq

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import app.gohere.hemelsmadrid.R

import extensions.getWebViewLanguage
import extensions.setACPrivacySetting

import fj.autoClearedValue
import fj.sendEmail

import insets.applyBottomInsetsPadding

import app.gohere.hemelsmadrid.databinding.FragmentFaqBinding

/**
 * Shows the FAQ.
 */
class FaqFragment : Fragment(R.layout.fragment_faq) {

    private val binding by autoClearedValue { FragmentFaqBinding.bind(requireView()) }

    /**
     * Called when the view has been created.
     *
     * @param view The view.
     * @param savedInstanceState The state of a previously saved instance.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appbar.applyBottomInsetsPadding { padding() }
        setupToolbar()
        setupWebView()
    }

    /**
     * Setup toolbar.
     */
    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Setup web view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.webview.apply {
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
            }

            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // A null request or URL gives a null string, which fails the mailto test below
                    // and falls through to default handling.
                    val url = request?.url?.toString()

                    // Mail links are handed to an e-mail app instead of the web view.
                    if (url?.startsWith("mailto:") == true) {
                        val context = requireContext()
                        // Stripping the scheme text leaves only the address, and the subject and
                        // body stay empty.
                        context.sendEmail(
                            emails = arrayOf(url.replace("mailto:", "")),
                            subject = "",
                            description = "",
                        )

                        // Returning true marks the load as handled, so the WebView does not try to
                        // open the mailto URL itself.
                        return true
                    }

                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
            // The privacy setting is applied before loadUrl so the first page load already uses
            // it.
            val webViewLanguage = getWebViewLanguage(requireContext())
            setACPrivacySetting(webViewLanguage)
            loadUrl(FAQ_LINK)
        }
    }

    /**
     * Companion object.
     */
    internal companion object {

        /**
         * The link to the FAQ page.
         */
        private const val FAQ_LINK =
            "https://app.example/share/guide/docs/faq/"
    }
}
