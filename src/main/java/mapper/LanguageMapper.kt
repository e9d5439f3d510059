package mapper

import api.TranslationDto
import java.util.Locale
import app.content.Translation

object LanguageMapper {
    /**
     * originalLanguage holds the language's display name in the default locale, e.g. "de" becomes "German"
     * under English, not the code.
     */
    fun toTranslation(dto: TranslationDto): Translation {
        return Translation(
            text = dto.text,
            originalLanguage = Locale(dto.code).displayLanguage,
        )
    }
}
