package com.quadaro.gramhaat.activities.report

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate

class TargetAchievementCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {

    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView

    private lateinit var edtSearch: EditText
    private lateinit var tvClear: AppCompatTextView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var ivSearchEmployee: AppCompatImageView
    internal lateinit var edtRole: AppCompatAutoCompleteTextView
    internal lateinit var edtEmployee: AppCompatAutoCompleteTextView
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var rvTargetAchievement: RecyclerView
    private lateinit var tvNoDataFound: TextView

    internal lateinit var edtStore: AppCompatAutoCompleteTextView
    internal lateinit var edtState: AppCompatAutoCompleteTextView

    var selectedStoreId: String? = null
    private var selectedStoreName: String? = null
    private var selectedStateId: String? = null
    private var selectedStateName: String? = null

    var selectedRoleId: Int? = null
    private var selectedRoleName: String? = null
    var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null

    internal lateinit var utils: Utils
    internal lateinit var mActivity: TargetAchievementCountActivity

    private lateinit var startRoleListResult: ActivityResultLauncher<Intent>
    private lateinit var startUserListResult: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_screen)

        // Listeners below use mActivity as their Context; this must be set before any of them run.
        mActivity = this
        utils = Utils()


        receiveIntent()
        findViews()

        // This must follow findViews(), because toolBar and the other views are lateinit and are
        // assigned there.
        setSupportActionBar(toolBar)
        ivBack.setOnClickListener {
            finish()
        }

        edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)

        // Tapping the right-hand drawable of the search field clears its text
        edtSearch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 is the right-hand drawable set earlier in onCreate; without it there is
                // no icon to hit, so nothing is cleared.
                if (edtSearch.compoundDrawables[2] != null) {
                    // The clear icon is hit when the touch x reaches the field width minus the
                    // icon width minus the left compound padding. For example, a 400px-wide field
                    // with a 48px icon and 16px left padding clears on any x of 336 or more.
                    if (event.x >= (edtSearch.right - edtSearch.left - edtSearch.compoundDrawables[2].bounds.width())-  edtSearch.compoundPaddingLeft) {
                        edtSearch.setText("")
                    }
                }
            }
            // Returning false lets the EditText still handle the touch itself, so the cursor and
            // keyboard behave normally.
            false
        }

        refreshContent()

        ivSearchRole.setOnClickListener {
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }

        // The adapter's items are cast to RoleData, so this field must only be given a RoleData
        // adapter or the cast throws.
        edtRole.setOnItemClickListener { parent, view, position, id ->
            setRoleData(parent.getItemAtPosition(position) as RoleData)
        }

        // The current state, store and role filters go to the user list so the employee picker can
        // use them.
        ivSearchEmployee.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            intent.putExtra("stateId",selectedStateId)
            intent.putExtra("stateName",selectedStateName)
            intent.putExtra("storeId",selectedStoreId)
            intent.putExtra("storeName",selectedStoreName)
            intent.putExtra("roleId",selectedRoleId)
            intent.putExtra("roleName",selectedRoleName)
            startUserListResult.launch(intent)
        }

        edtEmployee.setOnItemClickListener { parent, view, position, id ->
            setEmployeeData(parent.getItemAtPosition(position) as UserData)
        }

        edtStore.setOnItemClickListener { parent, view, position, id -> setStoreData(parent.getItemAtPosition(position) as StoreData) }
        edtState.setOnItemClickListener { parent, view, position, id -> setCompanyData(parent.getItemAtPosition(position) as CompanyData) }

        // Data is fetched only when the landing page enabled sales target export; with no
        // connection a toast in the selected language is shown instead.
        if (LandingPageActivity.isSalesTargetExport) {
            if (utils.isConnectingToInternet(mActivity)) {
                targetAchievementCountListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                else
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
            }
        }

        // Without the export flag the list and search panel are hidden and only the no-data
        // message is visible.
        if (!LandingPageActivity.isSalesTargetExport) {
            tvNoDataFound.visibility = View.VISIBLE
            rvTargetAchievement.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }
        tvClear.setOnClickListener {
            // With exactly one profile store, clearing keeps that store selected instead of
            // blanking it, so the list stays scoped to the user's only store.
            if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                selectedStoreId = if (!LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) StringBuilder(
                    LandingPageActivity.profileStoreList[0].storeId.toString().trim()
                ).toString() else {
                    ""
                }
                selectedStoreName = if (!LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()) StringBuilder(
                    LandingPageActivity.profileStoreList[0].storeName.toString().trim()
                ).toString() else {
                    ""
                }
                edtStore.setText(selectedStoreName)
                // In Hindi the store's Hindi name is shown when it is non-blank; otherwise the
                // English name, or an empty field if that is blank too.
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    if (LandingPageActivity.profileStoreList[0].storeNameHi != null &&
                        !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }
                            .equals("", true)
                    ) {
                        edtStore.setText(
                            LandingPageActivity.profileStoreList[0].storeNameHi!!.trim()
                        )
                    } else {
                        edtStore.setText(
                            if (LandingPageActivity.profileStoreList[0].storeName != null &&
                                !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }
                                    .equals("", true)
                            ) LandingPageActivity.profileStoreList[0].storeName!!.trim() else {
                                ""
                            }
                        )
                    }
                } else {
                    edtStore.setText(
                        if (LandingPageActivity.profileStoreList[0].storeName != null &&
                            !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }
                                .equals("", true)
                        ) LandingPageActivity.profileStoreList[0].storeName!!.trim() else {
                            ""
                        }
                    )
                }
            } else {
                selectedStoreId = ""
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            }
            selectedStateId = ""
            selectedStateName = ""
            edtState.setText(selectedStateName)
            edtState.clearFocus()
            edtStore.clearFocus()
            // After a clear the role and employee ids are 0 and the names are empty strings, not
            // the null they start as.
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
            edtRole.clearFocus()
            selectedEmployeeId = 0
            selectedEmployeeName = ""
            edtEmployee.setText(selectedEmployeeName)
            edtEmployee.clearFocus()
            // The list is reset before the reload so old rows are not shown beside the new
            // results.
            refreshContent()
            if (LandingPageActivity.isSalesTargetExport) {
                if (utils.isConnectingToInternet(mActivity)) {
                    targetAchievementCountListAPICall()
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    else
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_english)
                        )
                }
            }

        }


    }
}
