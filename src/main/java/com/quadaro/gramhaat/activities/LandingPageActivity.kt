/*
 * Runs the app's main screen: a toolbar, a navigation drawer whose entries depend on the signed-in
 * user's role permissions, and a content frame that drawer selections fill with fragments.
 * onCreate binds the views, fills the drawer header from SessionManager, and wires the drawer
 * toggle, profile and notification taps and back handling. When a connection is available it then
 * starts an asynchronous role-permission request behind a loader. processRolePermission turns
 * rolePermissionList into the companion's boolean flags, or sets them all for an admin, then
 * rebuilds the drawer menu, applies fonts, opens the dashboard and attaches the item listener, in
 * that order. The companion object keeps these flags, a notification count and several shared
 * lists as process-wide static state.
 */
package com.quadaro.gramhaat.activities

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.window.OnBackInvokedDispatcher
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.common.NotificationListActivity
import com.quadaro.gramhaat.activities.common.ProfileActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.fragments.CashSalesFragment
import com.quadaro.gramhaat.fragments.CollectionFragment
import com.quadaro.gramhaat.activities.customer.CustomerListActivity
import com.quadaro.gramhaat.fragments.CustomerHistoryFragment
import com.quadaro.gramhaat.fragments.ForeClosedCustomerFragment
import com.quadaro.gramhaat.fragments.DashboardFragment
import com.quadaro.gramhaat.fragments.DepositFragment
import com.quadaro.gramhaat.fragments.InquiryFragment
import com.quadaro.gramhaat.fragments.ProductCatalogFragment
import com.quadaro.gramhaat.fragments.ReportFragment
import com.quadaro.gramhaat.fragments.SettingsFragment
import com.quadaro.gramhaat.fragments.TolaFragment
import com.quadaro.gramhaat.pojo.city.CityData
import com.quadaro.gramhaat.pojo.collection.CollectionCustomerData
import com.quadaro.gramhaat.pojo.collection.PaymentModeData
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypeData
import com.quadaro.gramhaat.pojo.district.DistrictData
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import com.quadaro.gramhaat.pojo.profile.ProfileRoleData
import com.quadaro.gramhaat.pojo.profile.ProfileStoreData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.state.StateData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.tola.ProcessingFeesConfigurationData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.squareup.picasso.Picasso

/**
 * Control passes through the lifecycle: views are bound in onCreate, the drawer indicator is
 * synced in onPostCreate, and the drawer menu appears only once processRolePermission runs. The
 * view fields below are looked up once in findViews, and most later uses dereference them with !!,
 * so each id must exist in activity_landing_page or in the navigation header, or a
 * NullPointerException follows.
 */
class LandingPageActivity : AppCompatActivity() {
    /**
     * Set to this at the start of onCreate and used as the Context for intents, toasts and
     * dialogs, including inside click lambdas. Because it is lateinit, reading it before onCreate
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: LandingPageActivity
    /**
     * Created in onCreate; supplies the connectivity check, the exit and logout dialogs and the
     * per-item menu font helper, so none of those may be used before onCreate runs.
     */
    lateinit var utils: Utils
    private var toolbar: Toolbar? = null
    private var drawerLayout: DrawerLayout? = null
    private var navigationView: NavigationView? = null
    /**
     * Notification bell in the toolbar; setupDrawerContent shows or hides it from
     * isNotificationList, and a tap opens the notification list through
     * startNotificationListResult.
     */
    private var ivNotification: AppCompatImageView? = null
    private var ivProfilePic: ImageView? = null
    /**
     * Badge showing notificationCount; it is hidden by setupDrawerContent without the
     * Notification-list permission and refreshed when the notification list returns RESULT_OK.
     */
    private var tvNotificationCounter: TextView? = null
    /**
     * Clickable area of the drawer header that opens the profile screen, but only while
     * SessionManager reports a login.
     */
    private var relHeader: LinearLayout? = null
    private var tvName: TextView? = null
    private var tvDesignation: TextView? = null
    /**
     * Toolbar title; every branch that changes the drawer content writes the matching Hindi or
     * English label here.
     */
    private var tvTitle: TextView? = null
    /**
     * Created in onCreate; onPostCreate, onConfigurationChanged and onOptionsItemSelected all
     * dereference it with !!, so those callbacks rely on onCreate having assigned it first, which
     * the activity lifecycle order guarantees.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null

    /**
     * Registered in a property initializer, so the launcher exists before the activity reaches
     * STARTED, which the Activity Result API requires; registering later, for example in a click
     * listener, would throw. Its callback refreshes the badge once the notification list returns.
     */
    private val startNotificationListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The badge appears only when both hold: for example, notificationCount 3 with the
                // Notification-list permission shows "3"; a count of 0, or a missing permission,
                // hides it. Results other than RESULT_OK leave the badge unchanged.
                if (notificationCount > 0 && isNotificationList) {
                    tvNotificationCounter!!.visibility = View.VISIBLE
                    tvNotificationCounter!!.text = notificationCount.toString()
                } else {
                    tvNotificationCounter!!.visibility = View.GONE
                }
            }
        }

    /**
     * Exposes the drawer view to other code. Replacing it through the setter changes which view
     * addMenuItemInNavMenuDrawer, setIcons, applyFontToMenuItem and openDashboardFragment work on,
     * since they all read this field.
     */
    fun getNavigationView(): NavigationView? {
        return navigationView
    }

    /**
     * Assigning null here makes the next menu rebuild throw, because every menu method
     * dereferences the field with !!.
     */
    fun setNavigationView(navigationView: NavigationView?) {
        this.navigationView = navigationView
    }

    /**
     * Gives other code the toolbar title view, for example to set its own heading; a later drawer
     * selection overwrites whatever text was set.
     */
    fun getTvTitle(): TextView? {
        return tvTitle
    }

    /**
     * Assigning null makes the title writes in findViews, setupDrawerContent and selectDrawerItem
     * throw.
     */
    fun setTvTitle(tvTitle: TextView?) {
        this.tvTitle = tvTitle
    }

    /**
     * Returns the bell icon that setupDrawerContent shows or hides according to
     * isNotificationList.
     */
    fun getIvNotification(): AppCompatImageView? {
        return ivNotification
    }

    fun setIvNotification(ivNotification: AppCompatImageView?) {
        this.ivNotification = ivNotification
    }

    /**
     * Returns the header avatar that onCreate fills with a placeholder and then, when a picture
     * path exists, with the image loaded by Picasso.
     */
    fun getIvProfilePic(): ImageView? {
        return ivProfilePic
    }

    fun setIvProfilePic(ivProfilePic: ImageView?) {
        this.ivProfilePic = ivProfilePic
    }

    /**
     * Returns the badge view that the notification-list result callback shows or hides.
     */
    fun getTvNotificationCounter(): TextView? {
        return tvNotificationCounter
    }

    /**
     * The result callback reads this field with !!, so it must not be set to null while the
     * notification list may still return.
     */
    fun setTvNotificationCounter(tvNotificationCounter: TextView?) {
        this.tvNotificationCounter = tvNotificationCounter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before findViews, since every lookup there searches this
        // content view.
        setContentView(R.layout.activity_landing_page)

        mActivity = this
        utils = Utils()

        // Must run before setSupportActionBar and before any header or listener code below, since
        // all of it dereferences fields that findViews assigns.
        findViews()

        // Makes the toolbar the action bar so that the drawer toggle's home icon can route taps
        // through onOptionsItemSelected.
        setSupportActionBar(toolbar)

        // Fills the drawer header. A logged-in user gets their picture and name; otherwise the
        // placeholder avatar and app name are shown.
        if (SessionManager.isLogin) {
            // Shows the placeholder first so the avatar is never blank while Picasso downloads, or
            // when the load fails.
            ivProfilePic!!.setImageResource(R.drawable.avtar)
            if (!SessionManager.profilePicture.equals("", ignoreCase = true)) {
                // The address is SessionManager.url followed by the stored picture path, with
                // spaces escaped as %20 so the URL is valid; for example, a path "my pic.png" is
                // requested as "my%20pic.png" appended to the base.
                Picasso.get().load((SessionManager.url + SessionManager.profilePicture!!).replace(" ", "%20")).into(
                    ivProfilePic
                )
            } else {
                ivProfilePic!!.setImageResource(R.drawable.avtar)
            }

            // Name fallback for Hindi: nameHi if non-empty, else name, else the app name; both
            // names are trimmed before display. The same chain is repeated in setupDrawerContent,
            // so changes must be made in both places.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                if (!SessionManager.nameHi.equals("", ignoreCase = true)) tvName!!.text =
                    SessionManager.nameHi!!.trim() else if (!SessionManager.name.equals(
                        "",
                        ignoreCase = true
                    )
                ) tvName!!.text =
                    SessionManager.name!!.trim() else tvName!!.text = getString(R.string.app_name)
            } else {
                // For any other language only the English name is tried, falling back to the app
                // name.
                if (!SessionManager.name.equals("", ignoreCase = true)) tvName!!.text =
                    SessionManager.name!!.trim() else tvName!!.text = getString(R.string.app_name)
            }

            // The designation line stays hidden in both branches.
            tvDesignation!!.visibility = View.GONE
        } else {
            ivProfilePic!!.setImageResource(R.drawable.avtar)
            tvName!!.text = getString(R.string.app_name)
            tvDesignation!!.visibility = View.GONE
        }

        // A subclass of ActionBarDrawerToggle that receives the activity twice, the drawer and the
        // toolbar, plus the accessibility labels for opening and closing.
        drawerToggle = LandingPageDrawerToggle(
            this,
            mActivity,
            drawerLayout!!,
            toolbar!!,
            R.string.lbl_drawer_open,
            R.string.lbl_drawer_close
        )
        // Registering the toggle as a drawer listener keeps the hamburger/arrow indicator in step
        // with the drawer as it slides.
        drawerLayout!!.addDrawerListener(drawerToggle!!)

        // A tap on the header while logged in closes the drawer first, so it is not left open
        // behind the profile screen, then opens ProfileActivity with mode set to view. Logged-out
        // taps do nothing.
        relHeader!!.setOnClickListener {
            if (SessionManager.isLogin) {
                if (drawerLayout != null) drawerLayout!!.closeDrawers()
                val intent = Intent(mActivity, ProfileActivity::class.java)
                intent.putExtra("mode", "view")
                startActivity(intent)
            }
        }

        // Both the bell and the badge launch the notification list through the same launcher, so
        // either path ends in the same badge refresh when it returns RESULT_OK.
        if (ivNotification != null) {
            ivNotification!!.setOnClickListener {
                val intent = Intent(mActivity, NotificationListActivity::class.java)
                startNotificationListResult.launch(intent)
            }
        }

        if (tvNotificationCounter != null) {
            tvNotificationCounter!!.setOnClickListener {
                val intent = Intent(mActivity, NotificationListActivity::class.java)
                startNotificationListResult.launch(intent)
            }
        }

        // The permission request runs only with a connection. When offline only a toast appears,
        // and the drawer menu and dashboard, which are built only through processRolePermission,
        // are not set up in this call.
        if (utils.isConnectingToInternet(mActivity)) {
            rolePermissionDetailAPICall()
        } else {
            // The toast text follows the selected language, as every label in this class does.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
                mActivity,
                getString(R.string.lbl_no_internet_connection_hindi)
            )
            else Toast.showShortToast(
                mActivity,
                getString(R.string.lbl_no_internet_connection_english)
            )
        }

        // On API 33 and above back gestures go to OnBackInvokedDispatcher at default priority;
        // older versions use the lifecycle-aware OnBackPressedDispatcher callback. Either way,
        // back opens the exit dialog instead of finishing the activity directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) { utils.exitDialog(mActivity) }
        } else {
            onBackPressedDispatcher.addCallback(this) {
                utils.exitDialog(mActivity)
            }
        }
    }

    /**
     * syncState runs after onCreate and after any saved state is restored, so the toggle's
     * indicator matches whether the drawer is actually open.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        drawerToggle!!.syncState()
    }

    /**
     * Forwarded so the toggle can reload its resources after, for example, a rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle!!.onConfigurationChanged(newConfig)
    }

    /**
     * The toggle gets the first chance at the toolbar home tap and opens or closes the drawer;
     * only when it declines does normal menu handling run.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (drawerToggle!!.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Looks up every view once. The header views live in the navigation view's first header, so
     * the layout must give the NavigationView at least one header, or getHeaderView(0) fails.
     */
    private fun findViews() {
        toolbar = findViewById(R.id.toolbar)
        drawerLayout = findViewById(R.id.drawerLayout)
        navigationView = findViewById(R.id.navigationView)
        ivNotification = findViewById(R.id.ivNotification)
        tvNotificationCounter = findViewById(R.id.tvNotificationCounter)
        tvTitle = findViewById(R.id.tvTitle)

        // The title is set here so the toolbar shows the app name in the chosen language even
        // before permissions load.
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) tvTitle!!.text =
            getString(R.string.app_name_hindi)
        else tvTitle!!.text = getString(R.string.app_name)

        val headerLayout = navigationView!!.getHeaderView(0)
        relHeader = headerLayout.findViewById(R.id.relHeader)
        ivProfilePic = headerLayout.findViewById(R.id.ivProfilePic)
        tvName = headerLayout.findViewById(R.id.tvName)
        tvDesignation = headerLayout.findViewById(R.id.tvDesignation)
    }

    /**
     * Refreshes the header name, shows the dashboard, attaches the drawer item listener and sets
     * the notification icons' visibility. It reads isNotificationList, so it must run after the
     * permission flags are set, as processRolePermission arranges.
     */
    fun setupDrawerContent(navigationView: NavigationView) {
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
            if (!SessionManager.nameHi.equals("", ignoreCase = true)) tvName!!.text =
                SessionManager.nameHi!!.trim() else if (!SessionManager.name.equals(
                    "",
                    ignoreCase = true
                )
            ) tvName!!.text =
                SessionManager.name!!.trim() else tvName!!.text = getString(R.string.app_name)
        } else {
            if (!SessionManager.name.equals("", ignoreCase = true)) tvName!!.text =
                SessionManager.name!!.trim() else tvName!!.text = getString(R.string.app_name)
        }

        // Opening the dashboard here makes it the first content shown once the menu is ready.
        openDashboardFragment()

        navigationView.setNavigationItemSelectedListener { menuItem ->
            // Item 0 opens the dashboard with a slide animation; all others go through selectDrawerItem
            if (menuItem.itemId == 0) {
                val fragment: DashboardFragment = DashboardFragment()
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right
                )
                // A fresh DashboardFragment replaces whatever is in frameContent; the transaction
                // is not put on the back stack, so back still reaches the exit dialog rather than
                // the previous fragment.
                fragmentTransaction.replace(R.id.frameContent, fragment).commit()
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) tvTitle!!.text =
                    getString(R.string.app_name_hindi)
                else tvTitle!!.text = getString(R.string.app_name)
                if (drawerLayout != null) drawerLayout!!.closeDrawers()
            } else {
                selectDrawerItem(menuItem)
            }
            // Returning true tells NavigationView to show the tapped item as selected.
            true
        }

        // Without Notification-list both the bell and the badge are hidden; with it only the bell
        // is made visible here, and the badge waits for the notification list result to decide.
        if (isNotificationList) {
            ivNotification!!.visibility = View.VISIBLE
        } else {
            ivNotification!!.visibility = View.GONE
            tvNotificationCounter!!.visibility = View.GONE
        }
    }

    /**
     * Closes the drawer, marks the dashboard entry, shows a new DashboardFragment without
     * animations and resets the title to the app name.
     */
    private fun openDashboardFragment() {
        if (drawerLayout != null) drawerLayout!!.closeDrawers()
        navigationView!!.setCheckedItem(R.id.dashboard)
        val fragment: DashboardFragment = DashboardFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frameContent, fragment).commit()
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) tvTitle!!.text =
            getString(R.string.app_name_hindi)
        else tvTitle!!.text = getString(R.string.app_name)
    }

    /**
     * Rebuilds the drawer menu from the permission flags. Every item uses one number for its group
     * id, item id and order: the item id is what the listener and selectDrawerItem switch on, and
     * the order keeps entries sorted by that number even when some are skipped. For example, a
     * user holding only Collection-list gets items 0, 8, 11 and 12.
     */
    fun addMenuItemInNavMenuDrawer() {
        // Clearing first means repeated calls replace the menu instead of adding duplicate
        // entries.
        navigationView!!.menu.clear()
        val menu: Menu = navigationView!!.menu

        // Dashboard, Settings and Logout are added unconditionally; every other entry depends on
        // one or more flags.
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) menu.add(
            0,
            0,
            0,
            getString(R.string.lbl_dashboard_hindi)
        )
        else menu.add(0, 0, 0, getString(R.string.lbl_dashboard))

        // Catalog entry, gated on the flag that the Product-list permission sets.
        if (productCatalogView) {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) menu.add(
                1,
                1,
                1,
                getString(R.string.lbl_product_catalog_hindi)
            )
            else menu.add(1, 1, 1, getString(R.string.lbl_product_catalog))
        }

        // Either listing or creating inquiries is enough to show the entry.
        if (isInquiryList || isInquiryCreate) {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) menu.add(
                2,
                2,
                2,
                getString(R.string.lbl_inquiries_hindi)
            )
            else menu.add(2, 2, 2, getString(R.string.lbl_inquiries))
        }

        // Either listing or creating tolas is enough to show the entry.
        if (isTolaList || isTolaCreate) {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) menu.add(
                3,
                3,
                3,
                getString(R.string.lbl_tolas_hindi)
            )
            else menu.add(3, 3, 3, getString(R.string.lbl_tolas))
        }

        // Item 4 is handled in selectDrawerItem by opening CustomerListActivity instead of
        // swapping a fragment.
        if (isCustomerList) {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) menu.add(4, 4, 4, getString(R.string.lbl_customers_hindi))
            else menu.add(4, 4, 4, getString(R.string.lbl_customers))
        }

        // Customer history, gated on CustomerHistory-list.
        if (isCustomerHistoryList) {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) menu.add(
                5,
                5,
                5,
                getString(R.string.lbl_customer_history_hindi)
            )
            else menu.add(5, 5, 5, getString(R.string.lbl_customer_history))
        }

        // The fore-closed customer entry is gated on the same CustomerHistory-list flag as item 5,
        // so the two always appear together.
        if (isCustomerHistoryList) {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) menu.add(
                6,
                6,
                6,
                getString(R.string.lbl_fore_closed_customer_hindi)
            )
            else menu.add(6, 6, 6, getString(R.string.lbl_fore_closed_customer))
        }


        // Cash sales, gated on CashSales-list alone.
        if (isCashSalesList) {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) menu.add(
                7,
                7,
                7,
                getString(R.string.lbl_cash_sales_hindi)
            )
            else menu.add(7, 7, 7, getString(R.string.lbl_cash_sales))
        }


        // Either listing or creating collections is enough to show the entry.
        if (isCollectionList || isCollectionCreate) {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) menu.add(
                8,
                8,
                8,
                getString(R.string.lbl_collections_hindi)
            )
            else menu.add(8, 8, 8, getString(R.string.lbl_collections))
        }

        // Either listing or creating deposits is enough to show the entry.
        if (isDepositList || isDepositCreate) {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) menu.add(
                9,
                9,
                9,
                getString(R.string.lbl_deposits_hindi)
            )
            else menu.add(9, 9, 9, getString(R.string.lbl_deposits))
        }

        // Reports appear if any one of these nine flags is set: six export rights and three
        // incentive-report list rights.
        if (isInquiryExport || isTolaExport || isCollectionExport || isDepositExport || isCashSalesExport || isSalesTargetExport || isProductIncentiveList || isCollectionIncentiveList || isProductTargetIncentiveList) {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) menu.add(
                10,
                10,
                10,
                getString(R.string.lbl_reports_hindi)
            )
            else menu.add(10, 10, 10, getString(R.string.lbl_reports))
        }

        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) menu.add(
            11,
            11,
            11,
            getString(R.string.lbl_settings_hindi)
        )
        else menu.add(11, 11, 11, getString(R.string.lbl_settings))

        // Logout is always last, because its order value 12 is the highest.
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) menu.add(
            12,
            12,
            12,
            getString(R.string.lbl_logout_hindi)
        )
        else menu.add(12, 12, 12, getString(R.string.lbl_logout))


        // Icons are assigned by scanning the items that now exist, so this must follow the
        // menu.add calls.
        setIcons()

        // Redraws the drawer so the rebuilt menu is shown.
        navigationView!!.invalidate()
        // Item id 0 is the dashboard entry added above, so it starts out highlighted.
        navigationView!!.setCheckedItem(0)
    }

    /**
     * Makes every item checkable and picks its icon by comparing the item's title, ignoring case,
     * with the label for the current language. A change to a label string therefore changes which
     * branch matches. Titles that match no branch, such as the customers and fore-closed entries,
     * get no icon.
     */
    fun setIcons() {
        // 0..<size covers every current item; for a menu of 13 items, indices 0 to 12.
        for (count in 0..<navigationView!!.menu.size()) {
            val menuItem = navigationView!!.menu.getItem(count)
            // Checkable items let NavigationView highlight the current selection.
            menuItem.setCheckable(true)

            if (menuItem.title.toString().equals(
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(
                        R.string.lbl_dashboard_hindi
                    ) else getString(R.string.lbl_dashboard), ignoreCase = true
                )
            ) {
                menuItem.setIcon(R.mipmap.ic_action_dashboard)
            } else if (menuItem.title.toString().equals(
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(
                        R.string.lbl_product_catalog_hindi
                    ) else getString(R.string.lbl_product_catalog), ignoreCase = true
                )
            ) {
                menuItem.setIcon(R.mipmap.ic_action_catalog)
            } else if (menuItem.title.toString().equals(
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(
                        R.string.lbl_inquiries_hindi
                    ) else getString(R.string.lbl_inquiries), ignoreCase = true
                )
            ) {
                menuItem.setIcon(R.mipmap.ic_action_search)
            } else if (menuItem.title.toString().equals(
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(
                        R.string.lbl_tolas_hindi
                    ) else getString(R.string.lbl_tolas), ignoreCase = true
                )
            ) {
                menuItem.setIcon(R.mipmap.ic_action_tolas)
            } else if (menuItem.title.toString().equals(
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(
                        R.string.lbl_customer_history_hindi
                    ) else getString(R.string.lbl_customer_history), ignoreCase = true
                )
            ) {
                menuItem.setIcon(R.mipmap.ic_action_customer)
            } else if (menuItem.title.toString().equals(
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(
                        R.string.lbl_cash_sales_hindi
                    ) else getString(R.string.lbl_cash_sales), ignoreCase = true
                )
            ) {
                menuItem.setIcon(R.mipmap.ic_action_sales)
            } else if (menuItem.title.toString().equals(
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(
                        R.string.lbl_collections_hindi
                    ) else getString(R.string.lbl_collections), ignoreCase = true
                )
            ) {
                menuItem.setIcon(R.mipmap.ic_action_collection)
            } else if (menuItem.title.toString().equals(
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(
                        R.string.lbl_deposits_hindi
                    ) else getString(R.string.lbl_deposits), ignoreCase = true
                )
            ) {
                menuItem.setIcon(R.mipmap.ic_action_deposit)
            } else if (menuItem.title.toString().equals(
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(
                        R.string.lbl_reports_hindi
                    ) else getString(R.string.lbl_reports), ignoreCase = true
                )
            ) {
                menuItem.setIcon(R.mipmap.ic_action_report)
            } else if (menuItem.title.toString().equals(
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(
                        R.string.lbl_settings_hindi
                    ) else getString(R.string.lbl_settings), ignoreCase = true
                )
            ) {
                menuItem.setIcon(R.mipmap.ic_action_settings)
            } else if (menuItem.title.toString().equals(
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(
                        R.string.lbl_logout_hindi
                    ) else getString(R.string.lbl_logout), ignoreCase = true
                )
            ) {
                menuItem.setIcon(R.mipmap.ic_action_logout)
            }
        }
    }

    /**
     * Applies the bold application typeface to each item currently in the menu. Items added later
     * miss it, so processRolePermission calls this after the menu is rebuilt.
     */
    fun applyFontToMenuItem() {
        val m = navigationView!!.menu
        for (i in 0..<m.size()) {
            val mi = m.getItem(i)
            utils.applyFontToMenuItem(mi, GramHaatApplication.tf_bold)
        }
    }

    /**
     * Handles every drawer item except the one the listener catches first. Fragment entries set
     * the title and then swap content; items 4 and 12 leave the title and the fragment unchanged,
     * and any unknown id does nothing.
     */
    private fun selectDrawerItem(menuItem: MenuItem) {
        when (menuItem.itemId) {
            // The listener in setupDrawerContent intercepts id 0 before calling this method.
            0 -> {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) tvTitle!!.text =
                    getString(R.string.app_name_hindi)
                else tvTitle!!.text = getString(R.string.app_name)
                replaceFragment(DashboardFragment::class.java)
            }

            1 -> {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) tvTitle!!.text =
                    getString(R.string.lbl_product_catalog_hindi)
                else tvTitle!!.text = getString(R.string.lbl_product_catalog)
                replaceFragment(ProductCatalogFragment::class.java)
            }

            2 -> {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) tvTitle!!.text =
                    getString(R.string.lbl_inquiries_hindi)
                else tvTitle!!.text = getString(R.string.lbl_inquiries)
                replaceFragment(InquiryFragment::class.java)
            }

            3 -> {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) tvTitle!!.text =
                    getString(R.string.lbl_tolas_hindi)
                else tvTitle!!.text = getString(R.string.lbl_tolas)
                replaceFragment(TolaFragment::class.java)
            }

            // Customers open a separate activity; the drawer is closed first so it is not left
            // open when the user comes back.
            4 -> {
                if (drawerLayout != null) drawerLayout!!.closeDrawers()
                // The module extra carries the same text as the Customer-list permission key.
                startActivity(Intent(mActivity, CustomerListActivity::class.java).putExtra("module", "Customer-list"))
            }


            5 -> {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) tvTitle!!.text =
                    getString(R.string.lbl_customer_history_hindi)
                else tvTitle!!.text = getString(R.string.lbl_customer_history)
                replaceFragment(CustomerHistoryFragment::class.java)
            }

            6 -> {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) tvTitle!!.text =
                    getString(R.string.lbl_fore_closed_customer_hindi)
                else tvTitle!!.text = getString(R.string.lbl_fore_closed_customer)
                replaceFragment(ForeClosedCustomerFragment::class.java)
            }


            7 -> {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) tvTitle!!.text =
                    getString(R.string.lbl_cash_sales_hindi)
                else tvTitle!!.text = getString(R.string.lbl_cash_sales)
                replaceFragment(CashSalesFragment::class.java)
            }


            8 -> {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) tvTitle!!.text =
                    getString(R.string.lbl_collections_hindi)
                else tvTitle!!.text = getString(R.string.lbl_collections)
                replaceFragment(CollectionFragment::class.java)
            }


            9 -> {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) tvTitle!!.text =
                    getString(R.string.lbl_deposits_hindi)
                else tvTitle!!.text = getString(R.string.lbl_deposits)
                replaceFragment(DepositFragment::class.java)
            }


            10 -> {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) tvTitle!!.text =
                    getString(R.string.lbl_reports_hindi)
                else tvTitle!!.text = getString(R.string.lbl_reports)
                replaceFragment(ReportFragment::class.java)
            }


            11 -> {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) tvTitle!!.text =
                    getString(R.string.lbl_settings_hindi)
                else tvTitle!!.text = getString(R.string.lbl_settings)
                replaceFragment(SettingsFragment::class.java)
            }


            // Logout closes the drawer and hands over to the confirmation dialog from utils;
            // nothing else is changed here.
            12 -> {
                if (drawerLayout != null) drawerLayout!!.closeDrawers()
                utils.logoutDialog(mActivity)
            }

            else -> {}
        }
    }

    /**
     * Builds a fragment from its class by reflection and puts it in frameContent without
     * animations or back stack. The drawer is closed before construction, so it stays closed even
     * if construction fails.
     */
    private fun replaceFragment(fragmentClass: Class<*>) {
        try {
            if (drawerLayout != null) drawerLayout!!.closeDrawers()
            // Needs a public no-argument constructor; a failing constructor, or a class that is
            // not a Fragment, throws, and the catch below leaves the current content unchanged.
            val fragment = fragmentClass.newInstance() as Fragment
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // commit schedules the replacement asynchronously on the main thread rather than
            // running it immediately.
            fragmentTransaction.replace(R.id.frameContent, fragment).commit()
        } catch (e: Exception) {
            // Any failure is only printed; the user sees no message.
            e.printStackTrace()
        }
    }

    /**
     * Shows the loader, then issues an asynchronous permission request authorised with the session
     * token.
     */
    private fun rolePermissionDetailAPICall() {
        val progressDialog = CustomLoaderDialog(mActivity)
        progressDialog.show(false)
        val apiService = RetrofitClient.apiEndPoint
        // The token is sent using the standard "Bearer <token>" authorization scheme.
        val call = apiService.rolePermissionDetail("Bearer " + SessionManager.token)
        // enqueue returns at once; the callback object receives both the loader and this activity,
        // so the response handling can dismiss the loader and use the activity's public methods.
        call.enqueue(RolePermissionDetailCallback(progressDialog, this))
    }

    /**
     * Derives the permission flags, then rebuilds the drawer. Admins get every flag without the
     * list being read; otherwise each flag is true exactly when some entry, trimmed, equals its
     * key ignoring case. For example, " inquiry-LIST " sets isInquiryList. Every flag is
     * reassigned, so values from an earlier call do not carry over.
     */
    fun processRolePermission() {
        // An admin check comes first, so an admin's rolePermissionList is never consulted.
        if (SessionManager.isAdmin) {
            grantAllPermission()
        } else {
            // Each check below is a separate linear scan of the list, one scan per permission key.
            if (!rolePermissionList.isEmpty()) {
                // Check for Inquiry-create
                val inquiryCreate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-create", ignoreCase = true)
                }
                isInquiryCreate = inquiryCreate

                // Check for Inquiry-list
                val inquiryList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-list", ignoreCase = true)
                }
                isInquiryList = inquiryList

                // Check for Inquiry-get
                val inquiryDetail: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-get", ignoreCase = true)
                }
                isInquiryDetail = inquiryDetail

                // Check for Inquiry-update
                val inquiryUpdate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-update", ignoreCase = true)
                }
                isInquiryUpdate = inquiryUpdate

                // Check for Inquiry-delete
                val inquiryDelete: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-delete", ignoreCase = true)
                }
                isInquiryDelete = inquiryDelete

                // Check for Inquiry-export
                val inquiryExport: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-export", ignoreCase = true)
                }
                isInquiryExport = inquiryExport

                // Check for Product-list
                val productList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Product-list", ignoreCase = true)
                }
                // The Product-list key drives productCatalogView, which is the flag the catalog
                // menu entry checks.
                productCatalogView = productList

                // Check for PinCode-list
                val pinCodeList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("PinCode-list", ignoreCase = true)
                }
                isPinCodeList = pinCodeList

                // Check for City-list
                val cityList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("City-list", ignoreCase = true)
                }
                isCityList = cityList

                // Check for District-list
                val districtList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("District-list", ignoreCase = true)
                }
                isDistrictList = districtList

                // Check for State-list
                val stateList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("State-list", ignoreCase = true)
                }
                isStateList = stateList

                // Check for Tola-create
                val tolaCreate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Tola-create", ignoreCase = true)
                }
                isTolaCreate = tolaCreate

                // Check for Tola-list
                val tolaList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Tola-list", ignoreCase = true)
                }
                isTolaList = tolaList

                // Check for Tola-get
                val tolaDetail: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Tola-get", ignoreCase = true)
                }
                isTolaDetail = tolaDetail

                // Check for Tola-update
                val tolaUpdate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Tola-update", ignoreCase = true)
                }
                isTolaUpdate = tolaUpdate

                // Check for Tola-delete
                val tolaDelete: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Tola-delete", ignoreCase = true)
                }
                isTolaDelete = tolaDelete

                // Check for Tola-export
                val tolaExport: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Tola-export", ignoreCase = true)
                }
                isTolaExport = tolaExport

                // Check for Customer-create
                val customerCreate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Customer-create", ignoreCase = true)
                }
                isCustomerCreate = customerCreate

                // Check for Customer-list
                val customerList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Customer-list", ignoreCase = true)
                }
                isCustomerList = customerList

                // Check for Customer-get
                val customerDetail: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Customer-get", ignoreCase = true)
                }
                isCustomerDetail = customerDetail

                // Check for Customer-update
                val customerUpdate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Customer-update", ignoreCase = true)
                }
                isCustomerUpdate = customerUpdate

                // Check for Customer-delete
                val customerDelete: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Customer-delete", ignoreCase = true)
                }
                isCustomerDelete = customerDelete

                // Check for CustomerHistory-list
                val customerHistoryList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("CustomerHistory-list", ignoreCase = true)
                }
                isCustomerHistoryList = customerHistoryList

                // Check for CustomerHistory-get
                val customerHistoryDetail: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("CustomerHistory-get", ignoreCase = true)
                }
                isCustomerHistoryDetail = customerHistoryDetail

                // Check for Store-create
                val storeCreate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Store-create", ignoreCase = true)
                }
                isStoreCreate = storeCreate

                // Check for Store-list
                val storeList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Store-list", ignoreCase = true)
                }
                isStoreList = storeList

                // Check for Store-get
                val storeDetail: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Store-get", ignoreCase = true)
                }
                isStoreDetail = storeDetail

                // Check for Store-update
                val storeUpdate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Store-update", ignoreCase = true)
                }
                isStoreUpdate = storeUpdate

                // Check for Store-delete
                val storeDelete: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Store-delete", ignoreCase = true)
                }
                isStoreDelete = storeDelete

                // Check for Collection-create
                val collectionCreate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Collection-create", ignoreCase = true)
                }
                isCollectionCreate = collectionCreate

                // Check for Collection-list
                val collectionList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Collection-list", ignoreCase = true)
                }
                isCollectionList = collectionList

                // Check for Collection-get
                val collectionDetail: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Collection-get", ignoreCase = true)
                }
                isCollectionDetail = collectionDetail

                // Check for Collection-update
                val collectionUpdate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Collection-update", ignoreCase = true)
                }
                isCollectionUpdate = collectionUpdate

                // Check for Collection-delete
                val collectionDelete: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Collection-delete", ignoreCase = true)
                }
                isCollectionDelete = collectionDelete

                // Check for Collection-export
                val collectionExport: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Collection-export", ignoreCase = true)
                }
                isCollectionExport = collectionExport

                // Check for Deposit-create
                val depositCreate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Deposit-create", ignoreCase = true)
                }
                isDepositCreate = depositCreate

                // Check for Deposit-list
                val depositList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Deposit-list", ignoreCase = true)
                }
                isDepositList = depositList

                // Check for Deposit-get
                val depositDetail: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Deposit-get", ignoreCase = true)
                }
                isDepositDetail = depositDetail

                // Check for Deposit-update
                val depositUpdate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Deposit-update", ignoreCase = true)
                }
                isDepositUpdate = depositUpdate

                // Check for Deposit-delete
                val depositDelete: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Deposit-delete", ignoreCase = true)
                }
                isDepositDelete = depositDelete

                // Check for Deposit-export
                val depositExport: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Deposit-export", ignoreCase = true)
                }
                isDepositExport = depositExport

                // Check for CashSales-create
                val cashSalesCreate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("CashSales-create", ignoreCase = true)
                }
                isCashSalesCreate = cashSalesCreate

                // Check for CashSales-list
                val cashSalesList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("CashSales-list", ignoreCase = true)
                }
                isCashSalesList = cashSalesList

                // Check for CashSales-get
                val cashSalesDetail: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("CashSales-get", ignoreCase = true)
                }
                isCashSalesDetail = cashSalesDetail

                // Check for CashSales-update
                val cashSalesUpdate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("CashSales-update", ignoreCase = true)
                }
                isCashSalesUpdate = cashSalesUpdate

                // Check for CashSales-delete
                val cashSalesDelete: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("CashSales-delete", ignoreCase = true)
                }
                isCashSalesDelete = cashSalesDelete

                // Check for CashSales-export
                val cashSalesExport: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("CashSales-export", ignoreCase = true)
                }
                isCashSalesExport = cashSalesExport

                // Check for SalesTarget-create
                val salesTargetCreate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("SalesTarget-create", ignoreCase = true)
                }
                isSalesTargetCreate = salesTargetCreate

                // Check for Sales target -list
                val salesTargetList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("SalesTarget-list", ignoreCase = true)
                }
                isSalesTargetList = salesTargetList

                // Check for Sales target -delete
                val salesTargetDelete: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("SalesTarget-delete", ignoreCase = true)
                }
                isSalesTargetDelete = salesTargetDelete

                // Check for Sales target -export
                val salesTargetExport: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("SalesTarget-export", ignoreCase = true)
                }
                isSalesTargetExport = salesTargetExport

                // Check for Notification-list
                val notificationList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Notification-list", ignoreCase = true)
                }
                // This flag also decides in setupDrawerContent whether the bell is shown, and in
                // the result callback whether the badge is shown.
                isNotificationList = notificationList

                // Check for Notification-get
                val notificationDetail: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Notification-get", ignoreCase = true)
                }
                isNotificationDetail = notificationDetail

                // Check for Notification-update
                val notificationUpdate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Notification-update", ignoreCase = true)
                }
                isNotificationUpdate = notificationUpdate

                // Check for Incentive-create
                val incentiveCreate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Incentive-create", ignoreCase = true)
                }
                isIncentiveCreate = incentiveCreate

                // Check for Incentive-list
                val incentiveList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Incentive-list", ignoreCase = true)
                }
                isIncentiveList = incentiveList

                // Check for Incentive-delete
                val incentiveDelete: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Incentive-delete", ignoreCase = true)
                }
                isIncentiveDelete = incentiveDelete

                // Check for Incentive-export
                val incentiveExport: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("Incentive-export", ignoreCase = true)
                }
                isIncentiveExport = incentiveExport

                // Check for ProductIncentiveReport-create
                val productIncentiveCreate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("ProductIncentiveReport-create", ignoreCase = true)
                }
                isProductIncentiveCreate = productIncentiveCreate

                // Check for ProductIncentiveReport-list
                val productIncentiveList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("ProductIncentiveReport-list", ignoreCase = true)
                }
                isProductIncentiveList = productIncentiveList

                // Check for ProductIncentiveReport-delete
                val productIncentiveDelete: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("ProductIncentiveReport-delete", ignoreCase = true)
                }
                isProductIncentiveDelete = productIncentiveDelete

                // Check for ProductIncentiveReport-export
                val productIncentiveExport: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("ProductIncentiveReport-export", ignoreCase = true)
                }
                isProductIncentiveExport = productIncentiveExport

                // Check for CollectionIncentiveReport-create
                val collectionIncentiveCreate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("CollectionIncentiveReport-create", ignoreCase = true)
                }
                isCollectionIncentiveCreate = collectionIncentiveCreate

                // Check for CollectionIncentiveReport-list
                val collectionIncentiveList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("CollectionIncentiveReport-list", ignoreCase = true)
                }
                isCollectionIncentiveList = collectionIncentiveList

                // Check for CollectionIncentiveReport-delete
                val collectionIncentiveDelete: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("CollectionIncentiveReport-delete", ignoreCase = true)
                }
                isCollectionIncentiveDelete = collectionIncentiveDelete

                // Check for CollectionIncentiveReport-export
                val collectionIncentiveExport: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("CollectionIncentiveReport-export", ignoreCase = true)
                }
                isCollectionIncentiveExport = collectionIncentiveExport

                // Check for ProductTargetIncentiveReport-create
                val productTargetIncentiveCreate: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("ProductTargetIncentiveReport-create", ignoreCase = true)
                }
                isProductTargetIncentiveCreate = productTargetIncentiveCreate

                // Check for ProductTargetIncentiveReport-list
                val productTargetIncentiveList: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("ProductTargetIncentiveReport-list", ignoreCase = true)
                }
                isProductTargetIncentiveList = productTargetIncentiveList

                // Check for ProductTargetIncentiveReport-delete
                val productTargetIncentiveDelete: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("ProductTargetIncentiveReport-delete", ignoreCase = true)
                }
                isProductTargetIncentiveDelete = productTargetIncentiveDelete

                // Check for ProductTargetIncentiveReport-export
                val productTargetIncentiveExport: Boolean = rolePermissionList.any { permission ->
                    permission.trim().isNotEmpty() && permission.trim().equals("ProductTargetIncentiveReport-export", ignoreCase = true)
                }
                isProductTargetIncentiveExport = productTargetIncentiveExport
            } else {
                // An empty list for a non-admin clears every flag, leaving only Dashboard,
                // Settings and Logout in the menu.
                removeAllPermission()
            }
        }

        // The order matters: the menu is built from the flags just set, fonts are applied to the
        // items that now exist, and setupDrawerContent then opens the dashboard and sets the
        // notification icons from the same flags.
        addMenuItemInNavMenuDrawer()
        applyFontToMenuItem()
        // Passes the field with !!, so findViews must have found the navigation view.
        setupDrawerContent(navigationView!!)
    }

    /**
     * Sets every permission flag to true, so an admin sees every gated menu entry and the
     * notification bell.
     */
    private fun grantAllPermission() {
        //Inquiry
        isInquiryCreate = true
        isInquiryList = true
        isInquiryDetail = true
        isInquiryDelete = true
        isInquiryUpdate = true
        isInquiryExport = true

        //Product
        productCatalogView = true

        //PinCode
        isPinCodeList = true

        //City
        isCityList = true

        //District
        isDistrictList = true

        //State
        isStateList = true

        //Tola
        isTolaCreate = true
        isTolaList = true
        isTolaDetail = true
        isTolaDelete = true
        isTolaUpdate = true
        isTolaExport = true

        //Customer
        isCustomerCreate = true
        isCustomerList = true
        isCustomerDetail = true
        isCustomerDelete = true
        isCustomerUpdate = true

        //Customer History
        isCustomerHistoryList = true
        isCustomerHistoryDetail = true

        //Collection
        isCollectionCreate = true
        isCollectionList = true
        isCollectionDetail = true
        isCollectionDelete = true
        isCollectionUpdate = true
        isCollectionExport = true

        //Store
        isStoreCreate = true
        isStoreList = true
        isStoreDetail = true
        isStoreDelete = true
        isStoreUpdate = true

        //Deposit
        isDepositCreate = true
        isDepositList = true
        isDepositDetail = true
        isDepositDelete = true
        isDepositUpdate = true
        isDepositExport = true

        //Cash Sales
        isCashSalesCreate = true
        isCashSalesList = true
        isCashSalesDetail = true
        isCashSalesDelete = true
        isCashSalesUpdate = true
        isCashSalesExport = true

        //Sales target
        isSalesTargetCreate = true
        isSalesTargetList = true
        isSalesTargetDelete = true
        isSalesTargetExport = true

        //Notification
        isNotificationList = true
        isNotificationDetail = true
        isNotificationUpdate = true

        //Incentive
        isIncentiveCreate = true
        isIncentiveList = true
        isIncentiveDelete = true
        isIncentiveExport = true

        isProductIncentiveCreate = true
        isProductIncentiveList = true
        isProductIncentiveDelete = true
        isProductIncentiveExport = true

        isCollectionIncentiveCreate = true
        isCollectionIncentiveList = true
        isCollectionIncentiveDelete = true
        isCollectionIncentiveExport = true

        isProductTargetIncentiveCreate = true
        isProductTargetIncentiveList = true
        isProductTargetIncentiveDelete = true
        isProductTargetIncentiveExport = true
    }

    /**
     * Sets every permission flag to false; the menu then holds only the ungated entries.
     */
    private fun removeAllPermission() {
        //Inquiry
        isInquiryCreate = false
        isInquiryList = false
        isInquiryDetail = false
        isInquiryDelete = false
        isInquiryUpdate = false
        isInquiryExport = false

        //Product
        productCatalogView = false

        //PinCode
        isPinCodeList = false

        //City
        isCityList = false

        //District
        isDistrictList = false

        //State
        isStateList = false

        //Tola
        isTolaCreate = false
        isTolaList = false
        isTolaDetail = false
        isTolaDelete = false
        isTolaUpdate = false
        isTolaExport = false

        //Customer
        isCustomerCreate = false
        isCustomerList = false
        isCustomerDetail = false
        isCustomerDelete = false
        isCustomerUpdate = false

        //Customer History
        isCustomerHistoryList = false
        isCustomerHistoryDetail = false

        //Collection
        isCollectionCreate = false
        isCollectionList = false
        isCollectionDetail = false
        isCollectionDelete = false
        isCollectionUpdate = false
        isCollectionExport = false

        //Store
        isStoreCreate = false
        isStoreList = false
        isStoreDetail = false
        isStoreDelete = false
        isStoreUpdate = false

        //Deposit
        isDepositCreate = false
        isDepositList = false
        isDepositDetail = false
        isDepositDelete = false
        isDepositUpdate = false
        isDepositExport = false

        //Cash Sales
        isCashSalesCreate = false
        isCashSalesList = false
        isCashSalesDetail = false
        isCashSalesDelete = false
        isCashSalesUpdate = false
        isCashSalesExport = false

        //Sales target
        isSalesTargetCreate = false
        isSalesTargetList = false
        isSalesTargetDelete = false
        isSalesTargetExport = false

        //Incentive
        isIncentiveCreate = false
        isIncentiveList = false
        isIncentiveDelete = false
        isIncentiveExport = false

        //Notification
        isNotificationList = false
        isNotificationDetail = false
        isNotificationUpdate = false

        //Incentive reports
        isProductIncentiveCreate = false
        isProductIncentiveList = false
        isProductIncentiveDelete = false
        isProductIncentiveExport = false

        isCollectionIncentiveCreate = false
        isCollectionIncentiveList = false
        isCollectionIncentiveDelete = false
        isCollectionIncentiveExport = false

        isProductTargetIncentiveCreate = false
        isProductTargetIncentiveList = false
        isProductTargetIncentiveDelete = false
        isProductTargetIncentiveExport = false
    }

    /**
     * Static state shared across the whole process: it survives recreation of this activity but is
     * not saved in a Bundle, so a process restart returns every flag to false, every list to empty
     * and the count to 0.
     */
    companion object {
        /**
         * Read by the notification result callback; the badge appears only when it is above 0.
         */
        var notificationCount: Int = 0

        /**
         * Shared lookup lists held in static fields; none of them is filled by this class.
         */
        var pinCodeList: ArrayList<PinCodeData> = ArrayList()
        var cityList: ArrayList<CityData> = ArrayList()
        var stateList: ArrayList<StateData> = ArrayList()
        var districtList: ArrayList<DistrictData> = ArrayList()
        var storeList: ArrayList<StoreData> = ArrayList()
        var companyList: ArrayList<CompanyData> = ArrayList()
        var roleList: ArrayList<RoleData> = ArrayList()
        var collectionCustomerList: ArrayList<CollectionCustomerData> = ArrayList()
        var paymentModeList: ArrayList<PaymentModeData> = ArrayList()
        var relationList: ArrayList<DepositDocumentTypeData> = ArrayList()
        var userList: ArrayList<UserData> = ArrayList()
        var processingFeesConfigurationData: ArrayList<ProcessingFeesConfigurationData> = ArrayList()
        /**
         * The permission keys that processRolePermission matches; they must be in place before it
         * runs, since an empty list for a non-admin means no permissions.
         */
        var rolePermissionList: ArrayList<String> = ArrayList()

        var profileStoreList: ArrayList<ProfileStoreData> = ArrayList()
        var profileRoleList: ArrayList<ProfileRoleData> = ArrayList()

        //Inquiry
        var isInquiryCreate: Boolean = false
        var isInquiryList: Boolean = false
        var isInquiryDetail: Boolean = false
        var isInquiryDelete: Boolean = false
        var isInquiryUpdate: Boolean = false
        var isInquiryExport: Boolean = false

        //Tola
        var isTolaCreate: Boolean = false
        var isTolaList: Boolean = false
        var isTolaDetail: Boolean = false
        var isTolaDelete: Boolean = false
        var isTolaUpdate: Boolean = false
        var isTolaExport: Boolean = false

        //Customer
        var isCustomerCreate: Boolean = false
        var isCustomerList: Boolean = false
        var isCustomerDetail: Boolean = false
        var isCustomerUpdate: Boolean = false
        var isCustomerDelete: Boolean = false

        //Customer History
        var isCustomerHistoryList: Boolean = false
        var isCustomerHistoryDetail: Boolean = false

        //Store
        var isStoreCreate: Boolean = false
        var isStoreList: Boolean = false
        var isStoreDetail: Boolean = false
        var isStoreUpdate: Boolean = false
        var isStoreDelete: Boolean = false

        //product catalog
        var productCatalogView: Boolean = false

        //PinCode
        var isPinCodeList: Boolean = false

        //City
        var isCityList: Boolean = false

        //District
        var isDistrictList: Boolean = false

        //State
        var isStateList: Boolean = false

        //Collection
        var isCollectionCreate: Boolean = false
        var isCollectionList: Boolean = false
        var isCollectionDetail: Boolean = false
        var isCollectionUpdate: Boolean = false
        var isCollectionDelete: Boolean = false
        var isCollectionExport: Boolean = false

        //Deposit
        var isDepositCreate: Boolean = false
        var isDepositList: Boolean = false
        var isDepositDetail: Boolean = false
        var isDepositUpdate: Boolean = false
        var isDepositDelete: Boolean = false
        var isDepositExport: Boolean = false

        //Cash Sales
        var isCashSalesCreate: Boolean = false
        var isCashSalesList: Boolean = false
        var isCashSalesDetail: Boolean = false
        var isCashSalesUpdate: Boolean = false
        var isCashSalesDelete: Boolean = false
        var isCashSalesExport: Boolean = false

        //Sales target
        var isSalesTargetCreate: Boolean = false
        var isSalesTargetList: Boolean = false
        var isSalesTargetDelete: Boolean = false
        var isSalesTargetExport: Boolean = false

        //Notification
        var isNotificationList: Boolean = false
        var isNotificationDetail: Boolean = false
        var isNotificationUpdate: Boolean = false

        var isIncentiveCreate: Boolean = false
        var isIncentiveList: Boolean = false
        var isIncentiveDelete: Boolean = false
        var isIncentiveExport: Boolean = false

        /**
         * Among these report groups, only the -list flags feed the Reports menu condition.
         */
        var isProductIncentiveCreate: Boolean = false
        var isProductIncentiveList: Boolean = false
        var isProductIncentiveDelete: Boolean = false
        var isProductIncentiveExport: Boolean = false

        var isCollectionIncentiveCreate: Boolean = false
        var isCollectionIncentiveList: Boolean = false
        var isCollectionIncentiveDelete: Boolean = false
        var isCollectionIncentiveExport: Boolean = false

        var isProductTargetIncentiveCreate: Boolean = false
        var isProductTargetIncentiveList: Boolean = false
        var isProductTargetIncentiveDelete: Boolean = false
        var isProductTargetIncentiveExport: Boolean = false
    }
}
