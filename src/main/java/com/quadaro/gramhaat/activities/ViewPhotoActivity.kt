/*
 * Shows a full-screen, swipeable gallery of the photos in the shared companion list, opening at
 * the position passed in the intent and titled in the session's language. The list has to be
 * filled before this activity starts, since onCreate only reads it. The "from" and "position"
 * extras are read first, then a ViewSlidingPhotoAdapter is built over the list and the circle
 * indicator is tied to the pager.
 */
package com.quadaro.gramhaat.activities

import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.ViewSlidingPhotoAdapter
import com.quadaro.gramhaat.circleindicator.CircleIndicator
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import java.util.ArrayList

class ViewPhotoActivity : AppCompatActivity() {

    private lateinit var utils: Utils
    private lateinit var mActivity: ViewPhotoActivity

    private lateinit var ivBack: AppCompatImageView
    private lateinit var tvTitle: AppCompatTextView
    private lateinit var viewPager: ViewPager
    private lateinit var indicator: CircleIndicator
    private var position: Int = 0

    companion object {
        /**
         * Static, so it outlives any one instance; a null or empty list leaves the pager with no
         * adapter.
         */
        var selectedPhotosString: ArrayList<String>? = ArrayList<String>()
    }

    private var from: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_view_photo)
        mActivity = this@ViewPhotoActivity
        utils = Utils()
        utils.hideKeyBoard(mActivity)
        findViews()
        receiveIntent()

        ivBack.setOnClickListener {
            finish()
        }
        if (selectedPhotosString != null && selectedPhotosString!!.size > 0) {
            val adapter =
                ViewSlidingPhotoAdapter(mActivity, selectedPhotosString!!, from!!)
            viewPager.adapter = adapter
            adapter.notifyDataSetChanged()
            // Set after the adapter is attached so the index refers to real pages; for example,
            // position 2 with three photos opens on the third.
            viewPager.currentItem = position
            // Bound last so the indicator reads the pager's adapter and current page.
            indicator.setViewPager(viewPager)
        }
    }

    private fun findViews() {
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        viewPager = findViewById(R.id.viewPager)
        indicator = findViewById(R.id.indicator)

        // A language must already be stored, since !! throws on null; the Hindi label selects the
        // Hindi title, anything else the English one.
        val selectedLanguage = SessionManager.selectedLanguage!!
        if (selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = (getString(R.string.lbl_attachment_hindi))
        } else {
            tvTitle.text = (getString(R.string.lbl_attachment))
        }
    }

    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            if (bundle!!.containsKey("from")) {
                from = intent.getStringExtra("from")
            }
            if (bundle.containsKey("position")) {
                // Without this extra, position stays 0 and the first photo shows.
                position = intent.getIntExtra("position", 0)
            }
        }
    }
}
