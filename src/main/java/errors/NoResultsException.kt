package errors

/** A list that loaded and holds nothing. */
class NoResultsException : RuntimeException("No results")
