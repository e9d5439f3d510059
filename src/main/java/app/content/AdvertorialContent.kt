/*
 * Immutable value holding an advertorial's images, optional title, subtitle, slug, target URL and
 * CTA identifier.
 */
package app.content

data class AdvertorialContent(
    val id: Long,
    val images: List<Image>,
    val title: String?,
    val subtitle: String?,
    val slug: String?,
    val targetUrl: String?,
    val ctaStringIdentifier: String?
)
