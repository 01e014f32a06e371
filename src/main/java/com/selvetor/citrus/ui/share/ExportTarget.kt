/*
 * Share destinations, each with the name used in analytics and the package its intent is
 * restricted to; OTHER has no package and goes to the chooser.
 */
package com.selvetor.citrus.ui.share

enum class ExportTarget(
    val targetName: String,
    val packageName: String?
) {
    FACEBOOK("facebook", "com.facebook.katana"),
    INSTAGRAM("instagram", "com.instagram.android"),
    WHATSAPP("whatsapp", "com.whatsapp"),
    OTHER("more", null)
}
