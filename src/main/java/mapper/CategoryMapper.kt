/*
 * Maps a category DTO to a Category by its id and name; null stays null.
 */
package mapper

import app.content.Category
import remote.CategoryDto

object CategoryMapper {
    fun toCategory(dto: CategoryDto?): Category? = dto?.let { Category(id = it.id, name = it.name) }
}
