package sf

/** The server refused a request's fields: its messages for each field, by the field's name. */
class ValidationException(private val errors: Map<String, List<String>>) : RuntimeException(errors.values.flatten().joinToString()) {
    fun fieldErrors(field: String): List<String>? = errors[field]
}
