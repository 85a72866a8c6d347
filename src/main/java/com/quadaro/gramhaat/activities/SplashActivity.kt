/*
 * Shows a splash screen for about 2.5 seconds, then routes by the SessionManager flags: with no
 * language chosen it opens LanguageSelectionActivity, with a language and a login
 * LandingPageActivity, and otherwise LoginActivity. Each branch finishes the splash so Back does
 * not return to it.
 */
package com.quadaro.gramhaat.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager

class SplashActivity : AppCompatActivity() {

    private lateinit var mActivity: SplashActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        mActivity = this@SplashActivity
        startTimer()
    }

    private fun startTimer() {
        val runnable = Runnable {
            try {
                Thread.currentThread()
                // The wait runs on a separate thread so the main thread stays free to draw the
                // splash meanwhile.
                Thread.sleep(2500)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Activity starts are posted back to the UI thread.
            runOnUiThread {
                if (SessionManager.isLanguageSelected) {
                    if (SessionManager.isLogin) {
                        val intent = Intent(mActivity, LandingPageActivity::class.java)
                        mActivity.startActivity(intent)
                        mActivity.finish()
                    } else {
                        val intent = Intent(mActivity, LoginActivity::class.java)
                        mActivity.startActivity(intent)
                        mActivity.finish()
                    }
                } else {
                    val intent = Intent(mActivity, LanguageSelectionActivity::class.java)
                    mActivity.startActivity(intent)
                    mActivity.finish()
                }

            }
        }
        Thread(runnable).start()
    }
}
