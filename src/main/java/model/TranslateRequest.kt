package model

/** The language code to translate into. */
data class TranslateRequest(val language: String)
