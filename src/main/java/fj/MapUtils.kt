package fj

/**
 * Builds a map from the given pairs, skipping pairs whose value is null.
 */
fun mapOfNonNull(vararg pair: Pair<String, String?>): Map<String, String> =
    pair.fold(mutableMapOf()) { acc, (key, value) ->
        value?.let { acc[key] = it }
        // A later pair overwrites an earlier one with the same key; a null value never removes it.
        acc
    }
