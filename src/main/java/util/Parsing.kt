package util

import java.time.OffsetDateTime
import java.util.Date

/** Parses an ISO 8601 date with its offset, such as "2024-05-01T10:15:30Z". */
fun parseDate(value: String): Date = Date.from(OffsetDateTime.parse(value).toInstant())

/**
 * Turns an index counted in code points into an index into the string's chars, so that emoji,
 * which take two chars, are counted once. Indexes past the end give the string's length.
 */
fun toCharIndex(codePointIndex: Int, text: String): Int {
    val codePoints = text.codePointCount(0, text.length)
    return text.offsetByCodePoints(0, codePointIndex.coerceIn(0, codePoints))
}
