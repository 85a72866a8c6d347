/*
 * Shows a full-screen ZBar camera view and hands the first non-empty decoded barcode back to the
 * calling activity. onCreate places the scanner view into content_frame. onResume registers this
 * activity as the result handler and starts the camera, and onPause stops it, so the camera runs
 * only while the screen is in front. A decoded value returns as the "data" extra with RESULT_OK
 * before the screen finishes.
 */
package com.quadaro.gramhaat.activities.tola

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView

class BarcodeScannerActivity : AppCompatActivity(), ZBarScannerView.ResultHandler {

    // Other
    private var mActivity: BarcodeScannerActivity? = null
    private var utils: Utils? = null
    /**
     * Read in onPause. When true, pausing the screen also finishes it.
     */
    private var isUserCancelled = false

    private var mScannerView: ZBarScannerView? = null

    // Views
    private var ivBack: AppCompatImageView? = null
    private var tvTitle: AppCompatTextView? = null

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_barcode_scanner)
        mActivity = this
        utils = Utils()
        findViews()
        // Built in code after setContentView and added to content_frame, so the layout only
        // supplies the container.
        mScannerView = ZBarScannerView(this)
        val contentFrame = findViewById<ViewGroup>(R.id.content_frame)
        contentFrame.addView(mScannerView)
        // Back closes without setResult, so the caller receives the default canceled result and no
        // data extra.
        ivBack!!.setOnClickListener { finish() }
    }

    private fun findViews() {
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)

        // Requires a stored language, since a null value throws here. Otherwise the title follows
        // the Hindi or English label.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle!!.text = getString(R.string.lbl_barcode_scan_hindi)
        } else {
            tvTitle!!.text = getString(R.string.lbl_barcode_scan)
        }
    }

    public override fun onResume() {
        super.onResume()
        // Registered before startCamera on every resume, so decodes made after returning to the
        // screen reach handleResult.
        mScannerView!!.setResultHandler(this)
        mScannerView!!.startCamera()
    }

    public override fun onPause() {
        super.onPause()
        mScannerView!!.stopCamera()
        if (isUserCancelled)
            finish()
    }

    override fun handleResult(rawResult: Result) {
        val BSContents = rawResult.contents
        // Only a non-empty decode is returned. An empty one leaves the screen open for another
        // try.
        if (!BSContents.equals("", ignoreCase = true)) {
            System.out.print("IMEI ==> $BSContents")
            val result = Intent()
            result.putExtra("data", BSContents)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        // The preview is resumed after 2000 ms through resumeCameraPreview, which lets scanning
        // continue after an empty decode.
        val handler = Handler()
        handler.postDelayed({
            // Wait 2 seconds to resume the preview.
            mScannerView!!.resumeCameraPreview(this@BarcodeScannerActivity)
        }, 2000)
    }
}
