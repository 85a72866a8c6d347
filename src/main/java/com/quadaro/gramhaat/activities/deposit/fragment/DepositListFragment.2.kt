package com.quadaro.gramhaat.activities.deposit.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.DepositListAdapter
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.activities.deposit.CreateDepositActivity
import com.quadaro.gramhaat.activities.deposit.DepositDashboardActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.deposit.DepositData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar

/**
 * Deposit list screen with search, state, store, role and employee filters, pull to refresh and
 * paging. Each action checks the LandingPageActivity permission first.
 */
class DepositListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
	private lateinit var mActivity: DepositDashboardActivity

	private lateinit var utils: Utils

	private var calendar: Calendar?=null

	private var layoutSearch: RelativeLayout?=null
	private var tvNoDataFound: TextView?=null
	private var ivSearchRole: AppCompatImageView?=null
	private var ivSearchEmployee: AppCompatImageView?=null
	private var edtEmployee: AppCompatAutoCompleteTextView?=null
	private var edtRole: AppCompatAutoCompleteTextView?=null
	private var edtFilterStore: AppCompatAutoCompleteTextView?=null
	private var edtState: AppCompatAutoCompleteTextView?=null
	private var edtSearch: EditText?=null
	private var tvClear: AppCompatTextView?=null
	private var rvDeposit: RecyclerView?=null
	private var btnCreate: AppCompatButton?=null

	/**
	 * Decides whether paging is restored when the search text is cleared.
	 */
	private var hasNextPage = false
	private var paginate: Paginate?=null
	private var depositListAdapter: DepositListAdapter?=null

	private var depositDataList: ArrayList<DepositData>?=ArrayList()

	/**
	 * Passed to Paginate as the loading trigger threshold for search results.
	 */
	private var threshold = 0

	/**
	 * Null until chosen. After a clear, ids and names are empty strings, and role and employee ids
	 * are 0.
	 */
	private var selectedStateId: String?=null
	private var selectedStateName: String?=null
	private var selectedStoreId: String?=null
	private var selectedStoreName: String?=null
	private var selectedRoleId: Int?=null
	private var selectedRoleName: String?=null
	private var selectedEmployeeId: Int?=null
	private var selectedEmployeeName: String?=null

	// Runs once the user has stopped typing in the search box
	private val inputFinishChecker = Runnable {
		depositListAPICall()
	}

	/**
	 * Returning from create or view always resets and reloads the list, whatever the result code,
	 * as long as list permission is granted.
	 */
	private val startCreateDepositResult =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
			refreshContent()
			if (LandingPageActivity.isDepositList()) {
				if (utils!!.isConnectingToInternet(mActivity as AppCompatActivity)) {
					depositListAPICall()
				} else {
					if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
						mActivity as Context,
						getString(R.string.lbl_no_internet_connection_hindi)
					) else Toast.showShortToast(
						mActivity as Context,
						getString(R.string.lbl_no_internet_connection_english)
					)
				}
			}
		}

	private val startRoleListResult =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
			if (result.resultCode === Activity.RESULT_OK) {
				try {
					val data = result.data
					// A null result intent throws here; the catch below shows the error as a toast
					// instead of crashing.
					val roleData = data!!.getParcelableExtra<RoleData>("roleData")
					if (roleData != null) {
						setRoleData(roleData)
						// A new role resets the employee to 0 and an empty name, so an employee
						// chosen under the earlier role is not kept.
						selectedEmployeeId=0
						selectedEmployeeName=""
						edtEmployee!!.setText(selectedEmployeeName)
						edtEmployee!!.clearFocus()
					}
				} catch (e: Exception) {
					e.printStackTrace()
					// localizedMessage can be null, which gives an empty toast.
					Toast.showShortToast(mActivity as Context, e.localizedMessage ?: "")
				}
			}
		}

	private val startUserListResult =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
			if (result.resultCode === Activity.RESULT_OK) {
				try {
					val data = result.data
					val userData = data!!.getParcelableExtra<UserData>("employeeData")
					if (userData != null) {
						setEmployeeData(userData)
						// Picking an employee also sets the role filter to that employee's role,
						// keeping the two filters consistent.
						selectedRoleId=userData.getRoleId()
						selectedRoleName=userData.getRoleName()
						edtRole!!.setText(selectedRoleName)
						edtRole!!.clearFocus()
					}
				} catch (e: Exception) {
					e.printStackTrace()
					Toast.showShortToast(mActivity as Context, e.localizedMessage ?: "")
				}
			}
		}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// This fragment is expected to be hosted by DepositDashboardActivity; any other host fails
		// this cast.
		mActivity = activity as DepositDashboardActivity
		utils = Utils()

		calendar = Calendar.getInstance()

		findViews(view)

		setMTDDate()

		rvDeposit!!.addOnItemTouchListener(
			RecyclerTouchListener(
				mActivity as Context?,
				rvDeposit!!, object : ClickListener {
					override fun onClick(view: View?, position: Int) {
						if (LandingPageActivity.isDepositDetail()) {
							// The list can be null or empty when a touch arrives, so both are
							// checked before indexing.
							if (depositListAdapter!!.getDepositDataList() != null) {
								if (depositListAdapter!!.getDepositDataList()!!.size > 0) {
									val intent = Intent(
										mActivity as Context,
										CreateDepositActivity::class.java
									)
									// depositId is added only when the row has an id; the view
									// screen gets just the mode otherwise.
									if (depositListAdapter!!.getDepositDataList()!![position].getId() != null) {
										intent.putExtra(
											"depositId",
											depositListAdapter!!.getDepositDataList()!![position].getId()!!
												.toInt()
										)
									}
									intent.putExtra("mode", "view")
									startCreateDepositResult.launch(intent)
								}
							}
						} else {
							if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
								mActivity as Context,
								getString(R.string.lbl_no_permission_allowed_to_view_hindi)
							) else Toast.showShortToast(
								mActivity as Context,
								getString(R.string.lbl_no_permission_allowed_to_view)
							)
						}
					}

					override fun onLongClick(view: View?, position: Int) {
					}
				})
		)

		// The field starts with the search icon; the watcher swaps it for the clear icon while
		// text is present.
		edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
			0,
			0,
			R.mipmap.ic_action_search,
			0
		)
		edtSearch!!.addTextChangedListener(object : TextWatcher {
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				// Every keystroke drops any pending search, so only the edit after the last pause
				// triggers a request.
				handler!!.removeCallbacks(inputFinishChecker!!)
				if (s.length > 0) {
					edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0,
						R.mipmap.ic_action_clear,
						0
					)

				} else {
					edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0,
						R.mipmap.ic_action_search,
						0
					)
				}
			}

			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

			override fun afterTextChanged(s: Editable) {
				if (s.toString().length > 0) {
					lastTextEdit = System.currentTimeMillis()
					// Non-empty text is searched after Constants.delayUserStopTyping milliseconds.
					// Empty text skips the delay and reloads the full list at once.
					handler!!.postDelayed(inputFinishChecker!!, Constants.delayUserStopTyping.toLong())
				} else {
					if (LandingPageActivity.isDepositList()) {
						if (utils!!.isConnectingToInternet(mActivity as AppCompatActivity)) {
							depositListAPICall()
						} else {
							if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
								mActivity as Context,
								getString(R.string.lbl_no_internet_connection_hindi)
							) else Toast.showShortToast(
								mActivity as Context,
								getString(R.string.lbl_no_internet_connection_english)
							)
						}
					}
				}
				if (utils!!.isConnectingToInternet(mActivity as AppCompatActivity)) {
					val strSearchValue = s.toString().trim { it <= ' ' }
					// While a search term is present, Paginate is rebound with hasNextPage false
					// and no loading row. It is rebuilt only if the adapter already exists.
					if (strSearchValue.length > 0) {
						hasNextPage = false
						paginate?.unbind()
						if (depositListAdapter != null) {
							paginate = Paginate.with(
								rvDeposit!!,
								this@DepositListFragment
							)
								.setLoadingTriggerThreshold(threshold)
								.addLoadingListItem(false)
								.build()
						}
					} else {
						// After the search is cleared, paging is restored according to the last
						// hasNextPage, but only when rows are loaded.
						if (depositDataList != null && depositDataList!!.size > 0) {
							if (hasNextPage) {
								setupPagination()
							} else {
								setupWithoutPagination()
							}
						}
					}
				}
			}
		})

		// Clears the search text when the trailing drawable is tapped
		edtSearch!!.setOnTouchListener(View.OnTouchListener { v, event ->
			if (event.action === MotionEvent.ACTION_UP) {
				if (edtSearch!!.compoundDrawables[2] != null) {
					// The touch x is relative to the view, so right minus left is its width; a tap
					// counts as on the trailing drawable when x is within drawable width plus
					// compoundPaddingLeft of the right edge. With width 600, drawable 48 and
					// padding 20, taps at x >= 532 clear the text.
					if (event.x >= edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width() - edtSearch!!.compoundPaddingLeft) {
						edtSearch!!.setText("")
					}
				}
			}
			// Returning false lets the EditText still handle the touch for focus and cursor
			// placement.
			false
		})

		btnCreate!!.setOnClickListener {
			if (LandingPageActivity.isDepositCreate()) {
				val intent = Intent(mActivity as Context, CreateDepositActivity::class.java)
				intent.putExtra("mode", "insert")
				startCreateDepositResult.launch(intent)
			} else {
				if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
					mActivity as Context,
					getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
				) else Toast.showShortToast(
					mActivity as Context,
					getString(R.string.lbl_no_permission_allowed_to_perform)
				)
			}
		}

		// The first load needs both list permission and a connection; offline, a toast in the
		// chosen language is shown instead.
		if (LandingPageActivity.isDepositList()) {
			if (utils!!.isConnectingToInternet(mActivity as AppCompatActivity)) {
				depositListAPICall()
			} else {
				if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
					mActivity as Context,
					getString(R.string.lbl_no_internet_connection_hindi)
				) else Toast.showShortToast(
					mActivity as Context,
					getString(R.string.lbl_no_internet_connection_english)
				)
			}
		}

		// Without list permission the list and search bar are hidden and only the no-data text
		// shows.
		if (!LandingPageActivity.isDepositList()) {
			tvNoDataFound!!.visibility = View.VISIBLE
			rvDeposit!!.visibility = View.GONE
			layoutSearch!!.visibility = View.GONE
		}

		// The create button is hidden without create permission. The click handler still checks,
		// in case the button is reached anyway.
		if (!LandingPageActivity.isDepositCreate()) {
			btnCreate!!.visibility=View.GONE
		}

		refreshContent()

		ivSearchRole!!.setOnClickListener {
			val intent = Intent(mActivity as Context, RoleListActivity::class.java)
			startRoleListResult.launch(intent)
		}

		edtRole!!.onItemClickListener =
			AdapterView.OnItemClickListener { l, v, position, id ->
				val data = l.getItemAtPosition(position) as RoleData
				setRoleData(data)
			}

		ivSearchEmployee!!.setOnClickListener {
			val intent = Intent(mActivity as Context, UserListActivity::class.java)
			intent.putExtra("stateId",selectedStateId)
			intent.putExtra("stateName",selectedStateName)
			intent.putExtra("storeId",selectedStoreId)
			intent.putExtra("storeName",selectedStoreName)
			// The cast makes putExtra take the Serializable overload, so a null role id is passed
			// as null.
			intent.putExtra("roleId",selectedRoleId as Serializable?)
			intent.putExtra("roleName",selectedRoleName)
			startUserListResult.launch(intent)
		}

		edtEmployee!!.onItemClickListener =
			AdapterView.OnItemClickListener { l, v, position, id ->
				val data = l.getItemAtPosition(position) as UserData
				setEmployeeData(data)
			}

		edtFilterStore!!.onItemClickListener =
			AdapterView.OnItemClickListener { l, v, position, id ->
				val storeData = l.getItemAtPosition(position) as StoreData
				setStoreData(storeData)
			}

		edtState!!.onItemClickListener =
			AdapterView.OnItemClickListener { l, v, position, id ->
				val companyData = l.getItemAtPosition(position) as CompanyData
				setCompanyData(companyData)
			}

		tvClear!!.setOnClickListener {
			// With exactly one profile store, clearing resets the store filter to that store
			// instead of leaving it empty. selectedStoreName keeps the English name, even when the
			// field shows the Hindi one.
			if (LandingPageActivity.profileStoreList != null && !LandingPageActivity.profileStoreList!!.isEmpty() && LandingPageActivity.profileStoreList!!.size == 1) {
				selectedStoreId =
					if (LandingPageActivity.profileStoreList!![0].getStoreId() != null && !LandingPageActivity.profileStoreList!![0].getStoreId()!!
							.isBlank()
					) LandingPageActivity.profileStoreList!![0].getStoreId()!!
						.trim { it <= ' ' } else ""
				selectedStoreName =
					if (LandingPageActivity.profileStoreList!![0].getStoreName() != null && !LandingPageActivity.profileStoreList!![0].getStoreName()!!
							.isBlank()
					) LandingPageActivity.profileStoreList!![0].getStoreName()!!
						.trim { it <= ' ' } else ""
				edtFilterStore!!.setText(selectedStoreName)
				// In Hindi, a non-blank Hindi store name is shown. Otherwise the English name is
				// used, or an empty field when that is blank.
				if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
					if (LandingPageActivity.profileStoreList!![0].getStoreNameHi() != null && !LandingPageActivity.profileStoreList!![0].getStoreNameHi()!!
							.trim { it <= ' ' }.equals("", ignoreCase = true)
					) {
						edtFilterStore!!.setText(LandingPageActivity.profileStoreList!![0].getStoreNameHi()!!
							.trim { it <= ' ' })
					} else {
						if (LandingPageActivity.profileStoreList!![0].getStoreName() != null && !LandingPageActivity.profileStoreList!![0].getStoreName()!!
								.trim { it <= ' ' }.equals("", ignoreCase = true)
						) edtFilterStore!!.setText(LandingPageActivity.profileStoreList!![0].getStoreName()!!
							.trim { it <= ' ' }) else edtFilterStore!!.setText("")
					}
				} else {
					if (LandingPageActivity.profileStoreList!![0].getStoreName() != null && !LandingPageActivity.profileStoreList!![0].getStoreName()!!
							.trim { it <= ' ' }.equals("", ignoreCase = true)
					) edtFilterStore!!.setText(LandingPageActivity.profileStoreList!![0].getStoreName()!!
						.trim { it <= ' ' }) else edtFilterStore!!.setText("")
				}
			} else {
				selectedStoreId = ""
				selectedStoreName = ""
				edtFilterStore!!.setText(selectedStoreName)
			}
			// Cleared filters use empty strings and 0, not null, unlike the initial null values.
			selectedStateId = ""
			selectedStateName = ""
			edtState!!.setText(selectedStateName)
			edtState!!.clearFocus()
			edtFilterStore!!.clearFocus()

			selectedRoleId = 0
			selectedRoleName=""
			edtRole!!.setText(selectedRoleName)
			edtRole!!.clearFocus()

			selectedEmployeeId = 0
			selectedEmployeeName=""
			edtEmployee!!.setText(selectedEmployeeName)
			edtEmployee!!.clearFocus()

			// The list is reset before reloading, so rows from the old filters are not kept.
			refreshContent()
			if (LandingPageActivity.isDepositList()) {
				if (utils!!.isConnectingToInternet(mActivity as AppCompatActivity)) {
					depositListAPICall()
				} else {
					if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
						mActivity as Context,
						getString(R.string.lbl_no_internet_connection_hindi)
					) else Toast.showShortToast(
						mActivity as Context,
						getString(R.string.lbl_no_internet_connection_english)
					)
				}
			}
		}
	}

}
