/*
 * Base type for navigation drawer entries: mutable fields hold a row's identity, text, icon and
 * DrawerRowType, and disable() clears enabled, which starts true.
 */
package uk.co.teldera.isubway.drawer

abstract class DrawerItem {

    var id: Int = 0
    var name: String? = null
    var linkId: String? = null
    var position: Int = 0
    var rowType: DrawerRowType? = null
    var title: String? = null
    var subtitle: String? = null
    var iconResId: Int = 0
    @JvmField
    var selected: Boolean = false
    var enabled: Boolean = true

    fun disable() {
        this.enabled = false
    }

    enum class DrawerRowType {
        CLOSE_BUTTON,
        MAIN_ROW,
        DIVIDER_ROW,
        BOTTOM_ROW,
        SPACER_ROW
    }

}
