/*
 * Shows a two-tab screen, pending and collected, where each tab swaps its own list fragment into
 * one container. onCreate inflates the layout, binds views and sets the localized title, stores an
 * optional "module" extra, builds the tabs and then attaches the tab listener. Tab labels and the
 * listener's matching both depend on SessionManager.selectedLanguage, because a tab's label text
 * is what maps it to a fragment.
 */
package com.quadaro.gramhaat.activities.collection

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.collection.fragment.CollectionListFragment
import com.quadaro.gramhaat.activities.collection.fragment.PendingCollectionListFragment
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils

class CollectionDashboardActivity : AppCompatActivity() {

    private var mActivity: CollectionDashboardActivity? = null
    var tvTitle: TextView? = null
    var module: String? = ""

    private var utils: Utils? = null
    private var toolbar: Toolbar? = null
    private var ivBack: ImageView? = null
    private var tabContainer: TabLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_dashboard)
        mActivity = this
        utils = Utils()
        findViews()
        setSupportActionBar(toolbar)
        receiveIntent()
        // Tabs are built before the listener is attached, so selecting the first tab as it is
        // added notifies nobody; setupTabIcons places the starting fragment itself.
        setupTabIcons()
        tabContainer!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A tab is identified by its trimmed text, compared case-insensitively with the
                // label for the current language; text matching neither label leaves the shown
                // fragment unchanged.
                if (tab.text != null) {
                    // This language test must match the one in setupTabIcons, or the labels being
                    // compared differ from the ones shown and switching tabs does nothing.
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        if (tab.text.toString().trim { it <= ' ' }.equals(
                                getString(R.string.lbl_pending_hindi),
                                ignoreCase = true
                            )
                        ) {
                            replaceFragment(PendingCollectionListFragment())
                        } else if (tab.text.toString().trim { it <= ' ' }.equals(
                                getString(R.string.lbl_collected_hindi),
                                ignoreCase = true
                            )
                        ) {
                            replaceFragment(CollectionListFragment())
                        }
                    } else {
                        if (tab.text.toString().trim { it <= ' ' }.equals(
                                getString(R.string.lbl_pending),
                                ignoreCase = true
                            )
                        ) {
                            replaceFragment(PendingCollectionListFragment())
                        } else if (tab.text.toString().trim { it <= ' ' }.equals(
                                getString(R.string.lbl_collected),
                                ignoreCase = true
                            )
                        ) {
                            replaceFragment(CollectionListFragment())
                        }
                    }
                }
            }

            // Reselecting the active tab does nothing, so its fragment is not rebuilt.
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        ivBack!!.setOnClickListener {
            // Reports cancellation to any caller that started this screen for a result.
            setResult(RESULT_CANCELED)
            finish()
        }

    }

    /**
     * Must run after setContentView, since the later !! dereferences throw if findViewById finds
     * no view.
     */
    private fun findViews() {
        toolbar = findViewById(R.id.toolbar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        tabContainer = findViewById(R.id.tabContainer)
        // A null language falls to the English title, like the null-tolerant checks used
        // elsewhere.
        if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle!!.setText(GramHaatApplication.resource.getString(R.string.lbl_collected_expected_hindi))
        } else {
            tvTitle!!.setText(GramHaatApplication.resource.getString(R.string.lbl_collected_expected))
        }
    }

    /**
     * module keeps its empty default when the extras lack the key; when the key exists, its string
     * value, possibly null, replaces it.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("module")) {
                module = intent.getStringExtra("module")
            }
        }
    }

    /**
     * Order matters: pending is added first, so it is the tab selected at start.
     */
    private fun setupTabIcons() {
        var tabOne: TabLayout.Tab = tabContainer!!.newTab()
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
            tabOne.setText(R.string.lbl_pending_hindi)
        } else {
            tabOne.setText(R.string.lbl_pending)
        }
        tabContainer!!.addTab(tabOne)
        var tabTwo: TabLayout.Tab = tabContainer!!.newTab()
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
            tabTwo.setText(R.string.lbl_collected_hindi)
        else
            tabTwo.setText(R.string.lbl_collected)


        tabContainer!!.addTab(tabTwo)

        // Shows the pending list at start to match the initially selected first tab.
        replaceFragment(PendingCollectionListFragment())
    }

    /**
     * Each call puts a fresh fragment into fragment_container with no back-stack entry, so Back
     * leaves the screen instead of stepping through tabs.
     */
    private fun replaceFragment(fragment: Fragment) {
        val fragmentTransaction =
            this.supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.fragment_container,
            fragment
        )
        // Committing this way does not throw if state is already saved, but the change may then be
        // lost on restore.
        fragmentTransaction.commitAllowingStateLoss()
    }

}
