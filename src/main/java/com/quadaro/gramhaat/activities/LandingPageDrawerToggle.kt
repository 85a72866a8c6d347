/*
 * Links a navigation drawer to the landing page toolbar, letting the base toggle handle the
 * indicator and accessibility descriptions while these overrides react to drawer state changes.
 */
package com.quadaro.gramhaat.activities

import android.app.Activity
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

class LandingPageDrawerToggle(
    private val owner: LandingPageActivity,
    activity: Activity,
    drawerLayout: DrawerLayout,
    toolbar: Toolbar,
    openDrawerContentDescRes: Int,
    closeDrawerContentDescRes: Int
) : ActionBarDrawerToggle(
    activity,
    drawerLayout,
    toolbar,
    openDrawerContentDescRes,
    closeDrawerContentDescRes
) {
    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        // Super runs first so the toggle updates its indicator, then the owner's options menu is
        // rebuilt to match the new drawer state.
        owner.invalidateOptionsMenu()
    }

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        owner.invalidateOptionsMenu()
    }
}
