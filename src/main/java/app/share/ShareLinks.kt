/*
 * Maps a link key to its fixed share URL; only privacy-policy and terms-of-service are known, and
 * any other key throws IllegalArgumentException.
 */
package app.share

object ShareLinks {
    fun urlFor(key: String): String {

        return when (key) {
            "privacy-policy" ->
                "https://app.example/share/sample-guide/docs/privacy-policy/"
            "terms-of-service" ->
                "https://app.example/share/sample-guide/docs/terms-of-use/"
            else -> throw IllegalArgumentException("Unsupported linkify key: $key")
        }
    }
}
