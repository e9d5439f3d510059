package model

/** A partner's page where a place can be booked. */
data class Affiliate(val url: String)
