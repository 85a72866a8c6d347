/*
 * Shows a screen with two tabs, deposited and collected, each placing a fresh list fragment in
 * fragment_container. The screen title, the tab labels and the label matching on selection all
 * follow the language in SessionManager: Hindi strings when it equals lbl_hi, English strings
 * otherwise. onCreate first finds the views and then reads the optional "module" extra. It then
 * builds the tabs, which also loads the deposited list as the first page, and only after that
 * attaches the selection listener. The back icon closes the screen with RESULT_CANCELED.
 */
package com.quadaro.gramhaat.activities.deposit

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.deposit.fragment.CollectedListFragment
import com.quadaro.gramhaat.activities.deposit.fragment.DepositListFragment
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils

class DepositDashboardActivity : AppCompatActivity() {
    private var mActivity: DepositDashboardActivity? = null
    private var utils: Utils? = null
    private var toolbar: Toolbar? = null
    private var ivBack: ImageView? = null
    var tvTitle: TextView? = null

    private var tabContainer: TabLayout? = null
    /**
     * Stays empty when the launching intent has no "module" extra.
     */
    var module: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_dashboard)
        mActivity = this
        utils = Utils()
        findViews()
        setSupportActionBar(toolbar)
        receiveIntent()
        setupTabIcons()
        // The listener is attached after setupTabIcons, so the first tab's automatic selection
        // while tabs are added does not reach it; the first fragment is loaded directly there
        // instead.
        tabContainer!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.text != null) {
                    // Tabs are identified by their trimmed visible text, compared
                    // case-insensitively against the labels for the current language, so this must
                    // match the texts set in setupTabIcons.
                    val tabText = tab.text.toString().trim { it <= ' ' }
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        if (tabText.equals(getString(R.string.lbl_deposited_hindi), true)) {
                            replaceFragment(DepositListFragment())
                        } else if (tabText.equals(getString(R.string.lbl_collected_hindi), true)) {
                            replaceFragment(CollectedListFragment())
                        }
                    } else {
                        if (tabText.equals(getString(R.string.lbl_deposited), true)) {
                            replaceFragment(DepositListFragment())
                        } else if (tabText.equals(getString(R.string.lbl_collected), true)) {
                            replaceFragment(CollectedListFragment())
                        }
                    }
                }
            }

            // Reselecting does nothing, so tapping the current tab keeps its existing fragment.
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        ivBack!!.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    private fun findViews() {
        toolbar = findViewById(R.id.toolbar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        tabContainer = findViewById(R.id.tabContainer)

        // The title uses the same language rule as the tabs, read through the application's
        // resources.
        if (SessionManager.getSelectedLanguage()!!.equals(
                GramHaatApplication.resource.getString(
                    R.string.lbl_hi
                )
            )
        ) {
            tvTitle!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_deposited_collected_hindi)
        } else {
            tvTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_deposited_collected)
        }
    }

    private fun receiveIntent() {
        // Both the intent and its extras are checked before the key lookup, since a launch may
        // carry no extras.
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("module")) {
                module = intent.getStringExtra("module")
            }
        }
    }

    private fun setupTabIcons() {
        // Tab order is fixed: deposited first, collected second.
        val tabOneTab = tabContainer!!.newTab()
        if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi))) {
            tabOneTab.setText(R.string.lbl_deposited_hindi)
        } else {
            tabOneTab.setText(R.string.lbl_deposited)
        }
        tabContainer!!.addTab(tabOneTab)

        val tabTwoTab = tabContainer!!.newTab()
        if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi))) {
            tabTwoTab.setText(R.string.lbl_collected_hindi)
        } else {
            tabTwoTab.setText(R.string.lbl_collected)
        }
        // With both tabs in place, the deposited list is shown as the first page.
        tabContainer!!.addTab(tabTwoTab)
        //Initially load DepositListFragment
        replaceFragment(DepositListFragment())
    }

    /**
     * Each call swaps in a new fragment instance without adding a back stack entry, so Back leaves
     * the screen rather than returning to the previous tab; commitAllowingStateLoss lets the
     * commit go through even after state has been saved.
     */
    private fun replaceFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment)
        transaction.commitAllowingStateLoss()
    }
}
