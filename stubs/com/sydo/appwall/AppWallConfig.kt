/*
 * Replacement for com.sydo.appwall.AppWallConfig, the settings of an app-wall (recommended apps)
 * library that no registry serves: one shared instance (Companion.getInstance()) whose chained
 * setters the app calls before it opens AppWallActivity, which reads them back.
 */
package com.sydo.appwall

class AppWallConfig private constructor() {
    var title: String = ""
        private set
    var titleColor: String = "#ffffff"
        private set
    var showBackIcon: Boolean = false
        private set
    var toolbarBackIconID: Int = 0
        private set
    var toolbarBgColor: String = "#000000"
        private set

    fun setTitle(title: String): AppWallConfig = apply { this.title = title }

    fun setTitleColor(color: String): AppWallConfig = apply { titleColor = color }

    fun setShowBackIcon(show: Boolean): AppWallConfig = apply { showBackIcon = show }

    fun setToolbarBackIconID(id: Int): AppWallConfig = apply { toolbarBackIconID = id }

    fun setToolbarBgColor(color: String): AppWallConfig = apply { toolbarBgColor = color }

    companion object {
        private val instance = AppWallConfig()

        fun getInstance(): AppWallConfig = instance
    }
}
