/*
 * Shows a paged, searchable list of deposits, with create, view, edit and delete actions gated by
 * LandingPageActivity's permission flags. Three calls start a fresh first-page query: the full
 * list, the debounced search and pull-to-refresh. Each one resets the paging counters, bumps
 * requestGeneration and, on a non-empty reply, replaces depositDataList and binds a new adapter
 * and Paginate binding. Paginate then calls onLoadMore, which runs loadMorePage to append the next
 * page to that same list and ignores any reply whose generation is stale. Failures and empty
 * results end in handleNoDataResponse, and a RESULT_OK from CreateDepositActivity reloads the
 * list.
 */
package com.quadaro.gramhaat.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.deposit.CreateDepositActivity
import com.quadaro.gramhaat.common.Constants.FIRST_PAGE_NO
import com.quadaro.gramhaat.common.Constants.ITEMS_PER_PAGE
import com.quadaro.gramhaat.common.Constants.PAGINATION_START
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.pojo.deposit.DepositData
import com.quadaro.gramhaat.pojo.deposit.DepositListPojo
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.paginate.Paginate
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DepositFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    /**
     * Set in onViewCreated by casting the host, so this fragment must be attached to
     * LandingPageActivity, and any use before onViewCreated throws because the lateinit is still
     * unset.
     */
    private lateinit var mActivity: LandingPageActivity
    private lateinit var utils: Utils
    private lateinit var rvDeposit: RecyclerView
    /**
     * Replaced by setupPagination and setupWithoutPagination on each non-empty first page. It
     * stays null until the first such reply, which is why the search watcher checks it before
     * rebinding Paginate.
     */
    private var depositListAdapter: DepositListAdapter? = null
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var edtSearch: EditText
    private lateinit var btnCreate: AppCompatButton
    private var relParent: RelativeLayout? = null
    private lateinit var tvNoDataFound: TextView
    /**
     * Rows shown by the adapter. A fresh first-page reply replaces it with a new list, while
     * loadMorePage appends to the existing one, so the bound adapter holding the same reference
     * sees the new rows after notifyDataSetChanged.
     */
    private var depositDataList: ArrayList<DepositData>? = ArrayList()
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    /**
     * Current Paginate binding on rvDeposit. Every rebind unbinds the old one first, so only one
     * binding watches the scroll at a time.
     */
    private var paginate: Paginate? = null
    /**
     * True while a list request is in flight. Paginate reads it through isLoading and holds off
     * onLoadMore while it is set. The callbacks clear it, and so do both rebind helpers.
     */
    private var loading: Boolean = false
    /**
     * Bumped by each fresh first-page query. loadMorePage captures the value when it starts and
     * ignores its reply if the counter has moved, so a page of an older query is not appended to
     * newer results.
     */
    private var requestGeneration = 0
    private var totalCount: Int = 0
    /**
     * Page count from the last reply that carried one. Together with currentPageNo it decides
     * hasLoadedAllItems.
     */
    private var totalPages: Int = 0
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Counts the pages held, for hasLoadedAllItems. Fresh queries reset it to FIRST_PAGE_NO,
     * loadMorePage raises it, and a failed page lowers it again.
     */
    private var currentPageNo: Int = 0
    /**
     * The server's hasNext flag from the last reply that carried it. The search watcher forces it
     * to false while text is present, so paging stays off until a reply says otherwise.
     */
    private var hasNextPage: Boolean = false
    /**
     * Page number sent in PaginationSpecs.page. It is kept apart from currentPageNo but moves in
     * step with it: reset to PAGINATION_START and advanced by one for each further page.
     */
    private var start: Int = PAGINATION_START
    /**
     * Passed to Paginate as its loading trigger threshold, so onLoadMore fires once the list is
     * scrolled within this many items of its end.
     */
    private val threshold: Int = 2

    // search related
    var lastTextEdit: Long = 0
    /**
     * Main-thread handler for the debounced search. onTextChanged removes any pending
     * inputFinishChecker and afterTextChanged posts a new one, so only the post from the last
     * keystroke survives to run. lastTextEdit holds the time of that keystroke.
     */
    var handler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so layout params on the root element of the XML are not
        // applied; findViews then picks out the ids this screen uses.
        return inflater.inflate(R.layout.fragment_common_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: mActivity and utils must be set before findViews, which builds the
        // layout manager on mActivity, and before the listeners below use them.
        mActivity = activity as LandingPageActivity
        utils = Utils()
        findViews(view)
        // Starts with the search icon on the right. The watcher swaps it for the clear icon while
        // the box holds text, and the touch listener treats a tap on that right icon as a clear.
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.mipmap.ic_action_search,
            0
        )
        edtSearch.addTextChangedListener(object : TextWatcher {
            // Runs on every edit, before afterTextChanged. Besides cancelling the pending search,
            // it picks the right-hand icon by length: the clear icon for any text and the search
            // icon when empty.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // user is typing: reset already started timer (if existing)
                handler.removeCallbacks(inputFinishChecker)
                if (s.length > 0) {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_action_clear,
                        0
                    )
                } else {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_action_search,
                        0
                    )
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Text made only of spaces passes this untrimmed length test and schedules a
                // search, while inputFinishChecker and the block below both trim it to nothing.
                if (s.toString().length > 0) {
                    // typing: schedule the search for when the user stops typing
                    lastTextEdit = System.currentTimeMillis()
                    // Because onTextChanged removed the earlier post, typing "ab" quickly leaves a
                    // single pending run, delayUserStopTyping after the "b".
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    // search cleared: reload the full list
                    if (LandingPageActivity.isDepositList) {
                        // Clearing the box, whether by keystrokes, the clear icon or onRefresh,
                        // reloads the unfiltered first page at once rather than after the
                        // debounce.
                        if (utils.isConnectingToInternet(mActivity)) {
                            depositListAPICall()
                        } else {
                            // The saved language is compared with the Hindi label string, and any
                            // other value falls through to the English text. The same test picks
                            // every user message in this file.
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

                // Response as per hasNext and depositDataList and search
                if (utils.isConnectingToInternet(mActivity)) {
                    // With search text present, paging is switched off. Setting hasNextPage to
                    // false makes hasLoadedAllItems true, and the rebind adds no loading row. The
                    // search reply, if it reports more pages, turns paging back on through
                    // setupPagination.
                    if (s.toString().trim { it <= ' ' }.length > 0) {
                        hasNextPage = false
                        if (paginate != null) {
                            paginate!!.unbind()
                        }
                        if (depositListAdapter != null) {
                            // Rebinds only when an adapter already exists; before the first
                            // non-empty load there is nothing to page.
                            paginate = Paginate.with(rvDeposit, this@DepositFragment)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false)
                                .build()
                        }
                        return
                    }
                    // The query is empty and rows are already held, so paging is rebound to match
                    // the last known hasNextPage. It is skipped while the depositListAPICall()
                    // started by the empty branch above is pending; its reply rebinds.
                    if (depositDataList != null && depositDataList!!.size > 0 && !loading) {
                        if (hasNextPage) {
                            setupPagination()
                            return
                        }
                        setupWithoutPagination()
                        return
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
        })
        // Clears the text when a finger lifts over the right-hand icon. Returning false in every
        // case lets the EditText still handle the touch, so focus and the cursor behave as usual.
        edtSearch.setOnTouchListener(OnTouchListener setOnTouchListener@{ v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                // index 2 is the right compound drawable (the clear icon while there is text)
                if (edtSearch.compoundDrawables[2] != null && edtSearch.text.isNotEmpty()) {
                    // Hit test measured from the right edge: with a view width of 600, an icon 48
                    // wide and compoundPaddingLeft of 20, any x of 532 or more counts as a tap on
                    // the icon. event.x is relative to the view, so right minus left is its width.
                    if (event.x >= ((edtSearch.right - edtSearch.left) - edtSearch.compoundDrawables[2].bounds
                            .width() - edtSearch.compoundPaddingLeft)
                    ) {
                        // Passes through the TextWatcher, whose empty-text branch reloads the full
                        // list.
                        edtSearch.setText("")
                        return@setOnTouchListener false
                    }
                }
            }
            false
        })
        btnCreate.setOnClickListener({
            // Create opens only with the create permission. The result launcher reloads the list
            // if the new screen finishes with RESULT_OK.
            if (LandingPageActivity.isDepositCreate) {
                val intent = Intent(mActivity, CreateDepositActivity::class.java)
                intent.putExtra("mode", "insert")
                startCreateDepositResult.launch(intent)
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                    )
                else
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_permission_allowed_to_perform)
                    )
            }
        })


        // First load, made only with the list permission. Without a connection no request is made
        // and only a toast appears.
        if (LandingPageActivity.isDepositList) {
            if (utils.isConnectingToInternet(mActivity)) {
                depositListAPICall()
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
        // Without the list permission, the empty-state text replaces the list and the search bar.
        // findViews has already set that text to the no-permission message.
        if (!LandingPageActivity.isDepositList) {
            tvNoDataFound.visibility = View.VISIBLE
            rvDeposit.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }
        // findViews made the button visible, so it is hidden here when the create permission is
        // missing.
        if (!LandingPageActivity.isDepositCreate!!) {
            btnCreate.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // Cancels a pending search so inputFinishChecker cannot run after the view is gone.
        handler.removeCallbacks(inputFinishChecker)
        super.onDestroyView()
    }

    /**
     * finds views by ID's
     */
    private fun findViews(view: View) {
        edtSearch = view.findViewById(R.id.edtSearch)
        btnCreate = view.findViewById(R.id.btnCreate)
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
        // The fragment itself handles pull-to-refresh, through onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The spinner colours alternate orange and primary text; the four entries repeat the same
        // two colours.
        val colors = intArrayOf(
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )
        layoutSwipeRefresh.setColorSchemeColors(*colors)
        rvDeposit = view.findViewById(R.id.listData)
        relParent = view.findViewById(R.id.relMain)
        layoutSearch = view.findViewById(R.id.layoutSearch)
        // Rows stack vertically through a LinearLayoutManager built on the host activity.
        val linearlayoutmanager = LinearLayoutManager(mActivity)
        rvDeposit.setLayoutManager(linearlayoutmanager)
        rvDeposit.setItemAnimator(DefaultItemAnimator())
        btnCreate.visibility = View.VISIBLE
        layoutSearch.visibility = View.VISIBLE
        // selectedLanguage is forced non-null here, so findViews throws if SessionManager holds no
        // language. Each branch sets the hint, the button label and the empty-state text, and
        // picks the no-permission text when the list permission is missing.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_deposit_hindi)
            btnCreate.text =
                GramHaatApplication.resource.getString(R.string.lbl_add_new_deposit_hindi)
            if (LandingPageActivity.isDepositList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_deposit_found_hindi)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }
        } else {
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_deposit_english)
            btnCreate.text =
                GramHaatApplication.resource.getString(R.string.lbl_add_new_deposit_english)
            if (LandingPageActivity.isDepositList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_deposit_found)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
        }
    }
    /**
     * Binds a fresh adapter over depositDataList with paging on. It drops the old Paginate
     * binding, clears leftover child views of rvDeposit with removeAllChildViews, and builds a new
     * binding that shows a loading row while onLoadMore runs.
     */
    private fun setupPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        depositListAdapter = DepositListAdapter(mActivity, depositDataList)
        // Cleared here as well as in the callbacks, so the new binding can ask for the next page
        // straight away.
        loading = false
        depositListAdapter!!.removeAllChildViews(rvDeposit)
        rvDeposit.setAdapter(depositListAdapter)
        paginate = Paginate.with(rvDeposit, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Same rebind as setupPagination, but with no loading row and no child-view clearing. Callers
     * pick it when hasNextPage is false, so hasLoadedAllItems keeps onLoadMore from loading
     * anything.
     */
    private fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        depositListAdapter = DepositListAdapter(mActivity, depositDataList)
        loading = false
        rvDeposit.setAdapter(depositListAdapter)
        paginate = Paginate.with(rvDeposit, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    /**
     * for Refresh (swipe to refresh)
     */
    override fun onRefresh() {
        // Emptying the box goes through the TextWatcher, so when the box held text its empty-text
        // branch also starts a full load. The pull-refresh call below then bumps requestGeneration
        // again and becomes the newest query.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        // Without the list permission the spinner stops and nothing is loaded.
        if (!LandingPageActivity.isDepositList) {
            layoutSwipeRefresh.setRefreshing(false)
            return
        }
        if (utils.isConnectingToInternet(mActivity)) {
            depositListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh.setRefreshing(false)
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else Toast.showShortToast(
                mActivity,
                getString(R.string.lbl_no_internet_connection_english)
            )
        }
    }

    /**
     * Polled by Paginate before it calls onLoadMore. It is true while any list request is in
     * flight, whether for the first page or a later one.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Paging stops when the server reports no next page or the page counter reaches totalPages.
     * Example: with totalPages 3 and currentPageNo at 3, it reports everything loaded even while
     * hasNextPage is still true.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * load next page
     */
    override fun onLoadMore() {
        // Set before the connectivity check so Paginate cannot fire a second load while this one
        // starts. It is cleared again when offline, so the next scroll retries.
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
                mActivity,
                getString(R.string.lbl_no_internet_connection_hindi)
            ) else Toast.showShortToast(
                mActivity,
                getString(R.string.lbl_no_internet_connection_english)
            )
        }
    }

    /**
     * add adapter to recycleView
     */
    inner class DepositListAdapter(
        var mActivity: AppCompatActivity,
        var depositDataList: ArrayList<DepositData>?,
    ) :
        RecyclerView.Adapter<DepositListAdapter.MyViewHolder>() {
        /**
         * The adapter's own Utils, used for status names and colours and for the connectivity
         * check in the delete dialog.
         */
        var utils: Utils
        /**
         * Given the same list reference as depositDataList in init. The binding code below reads
         * rows from depositDataList.
         */
        private var depositList: ArrayList<DepositData>? = null

        init {
            this.depositList = depositDataList
            utils = Utils()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): MyViewHolder {
            // Each row reuses inquiry_list_item. Its tvInquiryNo view is filled with the store
            // name below.
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.inquiry_list_item,
                parent,
                false
            )
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list yields zero rows instead of a crash.
            return if (depositDataList != null) {
                depositDataList!!.size
            } else {
                0
            }
        }

        override fun onBindViewHolder(
            holder: MyViewHolder,
            position: Int
        ) {
            val depositData = depositDataList!![position]
            // A recycled holder may still have a Picasso load running for an earlier row.
            // Cancelling it and resetting to the avatar keeps that earlier image from landing on
            // this row.
            Picasso.get().cancelRequest(holder.ivImage)
            holder.ivImage.setImageResource(R.drawable.avtar)
            if (depositData.imageUploadPath != null && !depositData.imageUploadPath!!.isBlank()) {
                // A leading "~/" marker is stripped before the path is joined to
                // SessionManager.url, so "~/uploads/a.jpg" becomes "uploads/a.jpg". replace
                // removes every "~/", and only the branch without one trims spaces.
                val imagePath = if (depositData.imageUploadPath!!.contains("~/"))
                    depositData.imageUploadPath!!.replace("~/", "")
                else depositData.imageUploadPath!!.trim()
                // The avatar shows while loading and stays if the download fails.
                Picasso.get().load(SessionManager.url + imagePath)
                    .error(R.drawable.avtar).placeholder(R.drawable.avtar).into(
                    holder.ivImage
                )
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            // In Hindi the Hindi name comes first, then the English name, then empty. In English
            // only the English name is used.
            if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                if (depositData.depositedByUserNameHi != null && !depositData.depositedByUserNameHi!!.isBlank()) {
                    holder.tvName.text = depositData.depositedByUserNameHi!!.trim()
                } else if (depositData.depositedByUserName != null && !depositData.depositedByUserName!!.isBlank()) {
                    holder.tvName.text = depositData.depositedByUserName!!.trim()
                } else {
                    holder.tvName.text = ""
                }
            } else {
                if (depositData.depositedByUserName != null && !depositData.depositedByUserName!!.isBlank()) {
                    holder.tvName.text = depositData.depositedByUserName!!.trim()
                } else {
                    holder.tvName.text = ""
                }
            }
            //SetData
            if (depositData.amount != null) {
                // Two decimals follow the rupee sign, so 1500.5 shows as "₹ 1500.50", with the
                // decimal mark set by the default locale. A null amount shows "₹ 0" without
                // decimals.
                holder.tvAmount.text = "\u20B9 " + String.format("%.2f", depositData.amount)
            } else {
                holder.tvAmount.text = "\u20B9 0"
            }
            // Cleared first, then set to the store name using the same Hindi-then-English fallback
            // as tvName.
            holder.tvInquiryNo.text = ""
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (depositData.storeNameHi != null && !depositData.storeNameHi!!.isBlank()) {
                    holder.tvInquiryNo.text =
                        depositData.storeNameHi!!.trim()
                } else if (depositData.storeName != null && !depositData.storeName!!.isBlank()) {
                    holder.tvInquiryNo.text =
                        depositData.storeName!!.trim()
                } else {
                    holder.tvInquiryNo.text = ""
                }
            } else {
                if (depositData.storeName != null && !depositData.storeName!!.isBlank()) {
                    holder.tvInquiryNo.text =
                        depositData.storeName!!.trim()
                } else {
                    holder.tvInquiryNo.text = ""
                }
            }
            //api date to show date
            if (depositData.lastUpdatedDate != null && !depositData.lastUpdatedDate!!.isBlank()) {
                // A date that the API format cannot parse gives null, and the row then shows no
                // date instead of throwing.
                val date: Date? = try { GramHaatApplication.api_date_format.parse(depositData.lastUpdatedDate!!.trim()) } catch (e: Exception) { null }
                holder.tvExtra.text =
                    if (date != null) GramHaatApplication.dateFormat.format(date) else null
            } else {
                holder.tvExtra.text = ""
            }

            //to show status
            if (depositData.status != null) {
                // The status text gets a " - " prefix, with its name and colour taken from Utils
                // using the trimmed code.
                if (!depositData.status!!.isBlank()) {
                    holder.tvStatus.text =
                        " - " + utils.getStatusName(depositData.status!!.trim())
                    holder.tvStatus.setTextColor(
                        mActivity.getResources().getColor(
                            utils.getStatusColor(depositData.status!!.trim()), null
                        )
                    )
                    // Only status code "00" offers row actions. Edit needs the create or update
                    // permission, delete needs the delete permission, and the shared container is
                    // shown when either applies. Any other code, or a blank or null status, hides
                    // the container.
                    if (depositData.status.equals("00", ignoreCase = true)) {
                        if (LandingPageActivity.isDepositCreate!!
                            || LandingPageActivity.isDepositUpdate!!
                        ) {
                            holder.layoutEditDelete.visibility = View.VISIBLE
                            holder.ivEdit.visibility = View.VISIBLE
                        } else {
                            holder.ivEdit.visibility = View.GONE
                        }
                        if (LandingPageActivity.isDepositDelete!!) {
                            holder.layoutEditDelete.visibility = View.VISIBLE
                            holder.ivDelete.visibility = View.VISIBLE
                        } else holder.ivDelete.visibility = View.GONE
                    } else {
                        holder.layoutEditDelete.visibility = View.GONE
                    }
                } else {
                    holder.tvStatus.text = ""
                    holder.layoutEditDelete.visibility = View.GONE
                }
            } else {
                holder.tvStatus.text = ""
                holder.layoutEditDelete.visibility = View.GONE
            }
            // Opening a row needs the detail permission. The click reads the row at the position
            // captured at bind time, through the fragment's current adapter. The id is added only
            // when present, and CreateDepositActivity opens in view mode.
            holder.layoutMain.setOnClickListener {
                if (LandingPageActivity.isDepositDetail!!) {
                    if (depositListAdapter!!.depositDataList != null && depositListAdapter!!.depositDataList!!.size > 0) {
                        val intent = Intent(mActivity, CreateDepositActivity::class.java)
                        if (depositListAdapter!!.depositDataList!![position].id != null) {
                            val depositId = depositListAdapter!!.depositDataList!![position].id!!
                            intent.putExtra("depositId", depositId)
                        }
                        intent.putExtra("mode", "view")
                        startCreateDepositResult.launch(intent)
                    }
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_permission_allowed_to_view_hindi)
                        )
                    else
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_permission_allowed_to_view)
                        )
                }
            }
            // Edit passes the whole row along with its id and position in update mode, and the
            // result launcher reloads the list on RESULT_OK.
            holder.ivEdit.setOnClickListener {
                if (LandingPageActivity.isDepositCreate!! || LandingPageActivity.isDepositUpdate!!) {
                    val intent = Intent(mActivity, CreateDepositActivity::class.java)
                    intent.putExtra("data", depositData)
                    intent.putExtra("depositId", depositData.id!!)
                    intent.putExtra("position", position)
                    intent.putExtra("mode", "update")
                    intent.putExtra("module", "Deposit-create")
                    startCreateDepositResult.launch(intent)
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                        )
                    else
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_permission_allowed_to_perform)
                        )
                }
            }
            // Delete asks for confirmation first, and the request runs only after Yes.
            holder.ivDelete.setOnClickListener({
                if (LandingPageActivity.isDepositDelete!!) {
                    removeItemDialog(mActivity, depositData.id!!)
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                        )
                    else
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_permission_allowed_to_perform)
                        )
                }
            })
            holder.tvInquiryNo.setVisibility(View.VISIBLE)
            holder.tvExtra.setVisibility(View.VISIBLE)
            holder.tvStatus.setVisibility(View.VISIBLE)
        }

        /**
         * RemoveDialog
         */
        private fun removeItemDialog(
            mActivity: AppCompatActivity,
            depositId: Int
        ) {
            // Builds a confirmation dialog from dialog_remove_item with no title bar. Because
            // setCancelable(false) is set, back presses and outside taps do not close it, so only
            // the two buttons dismiss it.
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            dialog.setCancelable(false)
            val tvCancelDialog =
                dialog.findViewById<TextView>(R.id.tvCancelDialog)
            val btnYesCancelDialog =
                dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
            val btnNoCancelDialog =
                dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
            val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
            tvTitle.visibility = View.VISIBLE
            // Here the language is compared ignoring case. The confirmation message uses the same
            // string resource in both languages.
            if (SessionManager.selectedLanguage.equals(
                    mActivity.getString(R.string.lbl_hi),
                    ignoreCase = true
                )
            ) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_deposit_confirm)
                btnNoCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYesCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_deposit_confirm)
                btnNoCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYesCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }
            // The dialog closes before the connectivity check, so an offline Yes shows a toast and
            // the deposit stays.
            btnYesCancelDialog.setOnClickListener {
                dialog.dismiss()
                if (utils.isConnectingToInternet(mActivity)) {
                    deleteDepositAPICall(depositId)
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    ) else Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
            btnNoCancelDialog.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }

        /**
         * DeleteDepositAPICall
         */
        private fun deleteDepositAPICall(depositId: Int) {
            // Shows a loader, then passes it, this adapter and the fragment to
            // DeleteDepositCallback, which receives the reply of deleteDeposit.
            val customLoaderDialog1 =
                CustomLoaderDialog(mActivity)
            customLoaderDialog1.show(false)
            val apiService =
                RetrofitClient.getApiEndPoint()
            apiService.deleteDeposit(
                depositId,
                "Bearer " + SessionManager.token
            )
                .enqueue(DeleteDepositCallback(customLoaderDialog1, this, this@DepositFragment))
        }

        /**
         * Looks up each row's views once, so binding only sets values.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var ivImage: CircleImageView
            var tvName: TextView
            var tvInquiryNo: TextView
            var tvExtra: TextView
            var tvStatus: TextView
            var tvAmount: TextView
            var layoutMain: LinearLayout
            var layoutEditDelete: LinearLayout
            var ivEdit: AppCompatImageView
            var ivDelete: AppCompatImageView

            init {
                ivImage = view.findViewById(R.id.ivImage)
                tvName = view.findViewById(R.id.tvName)
                tvInquiryNo = view.findViewById(R.id.tvInquiryNo)
                tvExtra = view.findViewById(R.id.tvExtra)
                tvStatus = view.findViewById(R.id.tvStatus)
                tvAmount = view.findViewById(R.id.tvAmount)
                layoutMain = view.findViewById(R.id.layoutMain)
                layoutEditDelete =
                    view.findViewById(R.id.layoutEditDelete)
                ivEdit = view.findViewById(R.id.ivEdit)
                ivDelete = view.findViewById(R.id.ivDelete)
            }
        }

        // Remove all child views from the given view group
        fun removeAllChildViews(viewGroup: ViewGroup) {
            // Walks the children by index. Removing a child shifts the next one into slot i, so i
            // advances only after recursing into a nested group. Example: children [TextView,
            // FrameLayout] remove the TextView, recurse into the FrameLayout now at index 0, then
            // stop. The first AdapterView found is removed and ends the walk at that level.
            var i = 0
            while (i < viewGroup.childCount) {
                val child = viewGroup.getChildAt(i)
                if (child is ViewGroup) {
                    if (child is AdapterView<*>) {
                        viewGroup.removeView(child)
                        return
                    } else {
                        removeAllChildViews(child)
                        i++
                    }
                } else {
                    viewGroup.removeView(child)
                }
            }
        }
    }


    /**
     * load more data
     */
    private fun loadMorePage() {
        // The page counters advance before the call and roll back in onFailure. Example: after a
        // first page requested at PAGINATION_START, this asks for page PAGINATION_START + 1.
        loading = true
        currentPageNo++
        start = start + 1
        // Captured so both callbacks can tell whether a fresh query started in the meantime.
        val generation = requestGeneration
        val apiService = RetrofitClient.getApiEndPoint()

        // add sections
        val inputSpec = QuerySpecsPojo()

        // add order by section
        val orderBySpec = OrderBySpec()
        // Uses the same newest-first order as the first-page calls, so page boundaries line up
        // with the rows already shown.
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"
        inputSpec.orderBySpecs!!.add(orderBySpec)

        //add pagination specs section
        val pageSpecs = PaginationSpecs()
        pageSpecs.paginationRequired = true
        pageSpecs.page = start
        pageSpecs.limit = (itemsPerPage)
        inputSpec.paginationSpecs = pageSpecs


        // Add Search Query
        if (edtSearch.getText().toString().trim().length > 0) {
            // Reapplies the current box text, so later pages of a search carry the same three
            // OR-joined rules as searchDepositListAPICall.
            val searchText = edtSearch.getText().toString().trim()
            // add filterConditions section
            val filterConditions = FilterConditions()
            filterConditions.condition = "or"
            filterConditions.rules = ArrayList()

            val rule = Rule()
            rule.field = "DepositedUser.Name"
            rule.operator = "contains"
            rule.value = searchText
            filterConditions.rules!!.add(rule)

            val rule1 = Rule()
            rule1.field = "DocNo"
            rule1.operator = "contains"
            rule1.value = searchText
            filterConditions.rules!!.add(rule1)

            val rule2 = Rule()
            rule2.field = "Store.Name"
            rule2.operator = "contains"
            rule2.value = searchText
            filterConditions.rules!!.add(rule2)
            inputSpec.filterConditions = filterConditions
        }
        // The spec goes through Gson to JSON and back into a JsonObject, the form that depositList
        // takes.
        val gson = Gson()
        val datum = gson.toJson(inputSpec)
        val inputObject = gson.fromJson(datum, JsonObject::class.java)
        // If depositList returns null, ?. skips enqueue and neither callback runs.
        apiService.depositList(
            true,
            inputObject,
            "Bearer " + SessionManager.token
        )?.enqueue(object : Callback<DepositListPojo?> {
            override fun onFailure(
                call: Call<DepositListPojo?>,
                t: Throwable
            ) {
                // A search or refresh started since has replaced this page's query, so it is dropped.
                if (generation != requestGeneration) return
                // The page was not received, so the counters go back to allow a retry of it.
                currentPageNo--
                start--
                loading = false
                Toast.showShortToast(
                    mActivity,
                    t.message.toString()
                )
                // A failure with rows on screen keeps them; the empty state appears only when
                // nothing is held.
                if (depositDataList.isNullOrEmpty()) {
                    handleNoDataResponse()
                }
            }

            override fun onResponse(
                call: Call<DepositListPojo?>,
                response: Response<DepositListPojo?>
            ) {
                // A stale reply is ignored before it touches any shared state, including loading,
                // which the newer query now owns.
                if (generation != requestGeneration) return
                loading = false
                val depositResponse = response.body()
                if (depositResponse != null) {
                    if (depositResponse.resCode != null) {
                        if (depositResponse.resCode == 0) {
                            if (depositResponse.data != null) {
                                val items: List<DepositData?>? = depositResponse.data!!.items
                                if (items != null && items.isNotEmpty()) {
                                    // Appends to the existing list so the bound adapter sees the
                                    // rows; a null or empty list is replaced instead.
                                    if (depositDataList != null && depositDataList!!.size > 0) {
                                        depositDataList!!.addAll(items as Iterable<DepositData>)
                                    } else {
                                        depositDataList = ArrayList()
                                        depositDataList!!.addAll(items as Iterable<DepositData>)
                                    }

                                    //Get Pagination Parameters
                                    if (depositResponse.data!!.totalCount != null) {
                                        // Counters change only from fields present in the reply,
                                        // so a missing field keeps the last value.
                                        totalCount = depositResponse.data!!.totalCount!!
                                    }
                                    if (depositResponse.data!!.totalPages != null) {
                                        totalPages = depositResponse.data!!.totalPages!!
                                    }
                                    if (depositResponse.data!!.hasNext != null) {
                                        hasNextPage = depositResponse.data!!.hasNext!!
                                    }

                                    // Set data or pagination data
                                    if (depositListAdapter != null) {
                                        // The existing adapter and Paginate binding are kept; only
                                        // a data change is signalled.
                                        depositListAdapter!!.notifyDataSetChanged()
                                    }
                                    if (depositDataList != null && depositDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else if (depositDataList.isNullOrEmpty()) {
                                    // An empty page leaves loaded rows alone and shows the empty
                                    // state only when nothing is held.
                                    handleNoDataResponse()
                                }
                            } else {
                                // With a success code but no data, the server message is shown (an
                                // empty toast when it is null), followed by the empty state.
                                Toast.showLongToast(
                                    mActivity,
                                    depositResponse.message.orEmpty()
                                )
                                handleNoDataResponse()
                            }
                        } else {
                            // A non-zero resCode goes to Utils.handleErrorResponse when alerts are
                            // present, or to a toast of the message otherwise. Every error branch
                            // here calls handleNoDataResponse, which also hides rows from earlier
                            // pages.
                            if (depositResponse.alerts != null && depositResponse.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, depositResponse.alerts!!)
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    depositResponse.message.orEmpty()
                                )
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(
                            mActivity,
                            depositResponse.message.orEmpty()
                        )
                        handleNoDataResponse()
                    }
                } else {
                    // With no parsed body, the HTTP status message is shown if it has text, or a
                    // localized no-response toast otherwise.
                    if (!response.message().isNullOrBlank()) Toast.showShortToast(
                        mActivity,
                        response.message()
                    ) else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_response_from_server_hindi)
                    ) else Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_response_from_server_english)
                    )
                    handleNoDataResponse()
                }
            }
        })
    }

    /**
     * search apicall
     */
    private val inputFinishChecker = Runnable {
        // Runs on the main thread after the debounce delay. It searches only if more than
        // delayUserStopTyping minus 500 ms has passed since lastTextEdit and the list permission
        // is held. If the delay were 1000 ms, the run would have to come more than 500 ms after
        // the last edit. The trimmed box text becomes the filter.
        if (System.currentTimeMillis() > lastTextEdit + (Constants.delayUserStopTyping - 500) && LandingPageActivity.isDepositList!!)
            if (utils.isConnectingToInternet(mActivity)) {
                searchDepositListAPICall(edtSearch.getText().toString().trim())
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                ) else Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
    }

    /**
     * depositListAPICall
     */
    fun depositListAPICall() {
        // Resets paging to the first page and bumps requestGeneration, so the reply of any
        // in-flight loadMorePage is dropped.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++
        val customLoaderDialog =
            CustomLoaderDialog(mActivity)
        // A loader covers this full load and is hidden in both callbacks. The search path shows
        // none, and the refresh path uses the swipe spinner instead.
        customLoaderDialog.show(false)
        val apiService = RetrofitClient.getApiEndPoint()

        // add sections
        val inputSpec = QuerySpecsPojo()

        // add order by section
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"
        // This request has no filter section, so it asks for the unfiltered list.
        inputSpec.orderBySpecs!!.add(orderBySpec)

        //add pagination specs section
        val pageSpecs = PaginationSpecs()
        pageSpecs.paginationRequired = true
        pageSpecs.page = start
        pageSpecs.limit = (itemsPerPage)
        inputSpec.paginationSpecs = pageSpecs
        val gson = Gson()
        val datum = gson.toJson(inputSpec)
        val inputObject = gson.fromJson(datum, JsonObject::class.java)

        apiService.depositList(
            true,
            inputObject,
            "Bearer " + SessionManager.token
        )?.enqueue(object : Callback<DepositListPojo?> {
            override fun onFailure(
                call: Call<DepositListPojo?>,
                t: Throwable
            ) {
                // Unlike loadMorePage, a failure here shows the empty state even when older rows
                // are held.
                loading = false
                if (customLoaderDialog.isShowing) {
                    customLoaderDialog.hide()
                }
                Toast.showShortToast(
                    mActivity,
                    t.message.toString()
                )
                handleNoDataResponse()
            }

            override fun onResponse(
                call: Call<DepositListPojo?>,
                response: Response<DepositListPojo?>
            ) {
                loading = false
                if (customLoaderDialog.isShowing) {
                    customLoaderDialog.hide()
                }
                val depositResponse = response.body()
                if (depositResponse != null) {
                    if (depositResponse.resCode != null) {
                        if (depositResponse.resCode == 0) {
                            if (depositResponse.data != null) {
                                val items: List<DepositData?>? = depositResponse.data!!.items
                                if (items != null && items.isNotEmpty()) {
                                    // A fresh list replaces the old one, and the rebind below
                                    // gives it a new adapter; the previous adapter keeps the
                                    // previous list.
                                    depositDataList = ArrayList()
                                    depositDataList!!.addAll(items as Iterable<DepositData>)


                                    //Get Pagination Parameters
                                    if (depositResponse.data!!.totalCount != null) {
                                        totalCount = depositResponse.data!!.totalCount!!
                                    }
                                    if (depositResponse.data!!.totalPages != null) {
                                        totalPages = depositResponse.data!!.totalPages!!
                                    }
                                    if (depositResponse.data!!.hasNext != null) {
                                        hasNextPage = depositResponse.data!!.hasNext!!
                                    }

                                    //add pagination
                                    if (hasNextPage) {
                                        // hasNextPage picks the binding. With a next page,
                                        // Paginate shows a loading row and may call onLoadMore;
                                        // otherwise paging stays off.
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    // Set data or pagination data
                                    if (depositDataList != null && depositDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // An empty first page shows the empty state but leaves
                                    // depositDataList and the adapter as they were.
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    depositResponse.message.orEmpty()
                                )
                                handleNoDataResponse()
                            }
                        } else {
                            if (depositResponse.alerts != null && depositResponse.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, depositResponse.alerts!!)
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    depositResponse.message.orEmpty()
                                )
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        // A reply without a resCode shows its message only when one is present.
                        depositResponse.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (!response.message().isNullOrBlank()) Toast.showShortToast(
                        mActivity,
                        response.message()
                    ) else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_response_from_server_hindi)
                    ) else Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_response_from_server_english)
                    )
                    handleNoDataResponse()
                }
            }
        })
    }

    /**
     * deposit SearchListAPICall
     */
    private fun searchDepositListAPICall(filter: String) {
        // Same reset and generation bump as depositListAPICall, but with no loader. Only
        // inputFinishChecker calls it, passing the trimmed text.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++
        val apiService = RetrofitClient.getApiEndPoint()
        // add sections
        val inputSpec = QuerySpecsPojo()

        // add order by section
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"
        inputSpec.orderBySpecs!!.add(orderBySpec)

        //add pagination specs section
        val pageSpecs = PaginationSpecs()
        pageSpecs.paginationRequired = true
        pageSpecs.page = start
        pageSpecs.limit = (itemsPerPage)
        inputSpec.paginationSpecs = pageSpecs

        //add filterConditions section
        val filterConditions = FilterConditions()
        // The three rules are joined with "or", so a deposit matches when the depositor name, the
        // document number or the store name contains the text.
        filterConditions.condition = "or"
        filterConditions.rules = ArrayList()
        val rule = Rule()
        rule.field = "DepositedUser.Name"
        rule.operator = "contains"
        rule.value = filter
        filterConditions.rules!!.add(rule)

        val rule1 = Rule()
        rule1.field = "DocNo"
        rule1.operator = "contains"
        rule1.value = filter
        filterConditions.rules!!.add(rule1)

        val rule2 = Rule()
        rule2.field = "Store.Name"
        rule2.operator = "contains"
        rule2.value = filter
        filterConditions.rules!!.add(rule2)
        inputSpec.filterConditions = filterConditions
        val gson = Gson()
        val datum = gson.toJson(inputSpec)
        val inputObject = gson.fromJson(datum, JsonObject::class.java)
        apiService.depositList(
            true,
            inputObject,
            "Bearer " + SessionManager.token
        )?.enqueue(object : Callback<DepositListPojo?> {
            override fun onFailure(
                call: Call<DepositListPojo?>,
                t: Throwable
            ) {
                // A failure empties the screen and leaves paging off, because the watcher set
                // hasNextPage to false when the text was typed.
                loading = false

                Toast.showShortToast(
                    mActivity,
                    t.message.toString()
                )
                handleNoDataResponse()
            }

            override fun onResponse(
                call: Call<DepositListPojo?>,
                response: Response<DepositListPojo?>
            ) {
                loading = false

                val depositResponse = response.body()
                if (depositResponse != null) {
                    if (depositResponse.resCode != null) {
                        if (depositResponse.resCode == 0) {
                            if (depositResponse.data != null) {
                                val items: List<DepositData?>? = depositResponse.data!!.items
                                if (items != null && items.isNotEmpty()) {
                                    depositDataList = ArrayList()
                                    depositDataList!!.addAll(items as Iterable<DepositData>)

                                    //Get Pagination Parameters
                                    if (depositResponse.data!!.totalCount != null) {
                                        totalCount = depositResponse.data!!.totalCount!!
                                    }
                                    if (depositResponse.data!!.totalPages != null) {
                                        totalPages = depositResponse.data!!.totalPages!!
                                    }
                                    if (depositResponse.data!!.hasNext != null) {
                                        hasNextPage = depositResponse.data!!.hasNext!!
                                    }


                                    //add pagination
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    // Set data or pagination data
                                    if (depositDataList != null && depositDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    depositResponse.message.orEmpty()
                                )
                                handleNoDataResponse()
                            }
                        } else {
                            if (depositResponse.alerts != null && depositResponse.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, depositResponse.alerts!!)
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    depositResponse.message.orEmpty()
                                )
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        depositResponse.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (!response.message().isNullOrBlank()) Toast.showShortToast(
                        mActivity,
                        response.message()
                    ) else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_response_from_server_hindi)
                    ) else Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_response_from_server_english)
                    )
                    handleNoDataResponse()
                }
            }
        })
    }

    /**
     * PullRefresh apicall
     */
    private fun depositListPullRefreshAPICall() {
        // Same first-page request as depositListAPICall, with the swipe spinner in place of the
        // loader. setRefreshing(true) keeps the spinner showing when this call is started from
        // code.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++
        layoutSwipeRefresh.setRefreshing(true)
        val apiService = RetrofitClient.getApiEndPoint()
        // add sections
        val inputSpec = QuerySpecsPojo()

        // add order by section
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"
        inputSpec.orderBySpecs!!.add(orderBySpec)

        //add pagination specs section
        val pageSpecs = PaginationSpecs()
        pageSpecs.paginationRequired = true
        pageSpecs.page = start
        pageSpecs.limit = (itemsPerPage)
        inputSpec.paginationSpecs = pageSpecs
        val gson = Gson()
        val datum = gson.toJson(inputSpec)
        val inputObject = gson.fromJson(datum, JsonObject::class.java)
        apiService.depositList(
            true,
            inputObject,
            "Bearer " + SessionManager.token
        )?.enqueue(object : Callback<DepositListPojo?> {
            override fun onFailure(
                call: Call<DepositListPojo?>,
                t: Throwable
            ) {
                loading = false
                // The spinner is stopped on every outcome, whether failure or reply.
                layoutSwipeRefresh.setRefreshing(false)

                Toast.showShortToast(
                    mActivity,
                    t.message.toString()
                )
                handleNoDataResponse()
            }

            override fun onResponse(
                call: Call<DepositListPojo?>,
                response: Response<DepositListPojo?>
            ) {
                loading = false
                layoutSwipeRefresh.setRefreshing(false)
                val depositResponse = response.body()
                if (depositResponse != null) {
                    if (depositResponse.resCode != null) {
                        if (depositResponse.resCode == 0) {
                            if (depositResponse.data != null) {
                                val items: List<DepositData?>? = depositResponse.data!!.items
                                if (items != null && items.isNotEmpty()) {
                                    depositDataList = ArrayList()
                                    depositDataList!!.addAll(items as Iterable<DepositData>)

                                    //Get Pagination Parameters
                                    if (depositResponse.data!!.totalCount != null) {
                                        totalCount = depositResponse.data!!.totalCount!!
                                    }
                                    if (depositResponse.data!!.totalPages != null) {
                                        totalPages = depositResponse.data!!.totalPages!!
                                    }
                                    if (depositResponse.data!!.hasNext != null) {
                                        hasNextPage = depositResponse.data!!.hasNext!!
                                    }

                                    //add pagination
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    // Set data or pagination data
                                    if (depositDataList != null && depositDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    depositResponse.message.orEmpty()
                                )
                                handleNoDataResponse()
                            }
                        } else {
                            if (depositResponse.alerts != null && depositResponse.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, depositResponse.alerts!!)
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    depositResponse.message.orEmpty()
                                )
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        depositResponse.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (!response.message().isNullOrBlank()) Toast.showShortToast(
                        mActivity,
                        response.message()
                    ) else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_response_from_server_hindi)
                    ) else Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_response_from_server_english)
                    )
                    handleNoDataResponse()
                }
            }
        })
    }

    /**
     * Registered as a property initializer, so it exists before the fragment is created, as the
     * Activity Result API requires. Create, view and edit all launch through it, and any RESULT_OK
     * reloads the unfiltered first page even if the box still holds search text.
     */
    private val startCreateDepositResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (utils.isConnectingToInternet(mActivity)) {
                    depositListAPICall()
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_english)
                        )
                    }
                }
            }
        }

    /**
     * Shows the list and the search bar and hides the empty-state text. The callers run it only
     * when depositDataList has rows.
     */
    fun handleDataResponse() {
        tvNoDataFound.setVisibility(View.GONE)
        rvDeposit.setVisibility(View.VISIBLE)
        layoutSearch.setVisibility(View.VISIBLE)
    }

    /**
     * Any error or empty list ends here, hiding the list and showing the empty-state text.
     */
    fun handleNoDataResponse() {
        // The search bar stays visible, so a search that found nothing can still be edited or
        // cleared.
        tvNoDataFound.setVisibility(View.VISIBLE)
        rvDeposit.setVisibility(View.GONE)
        layoutSearch.setVisibility(View.VISIBLE)
    }
}
