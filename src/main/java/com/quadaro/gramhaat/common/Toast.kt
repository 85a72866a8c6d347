/*
 * Shows short or long Android toasts for a text message or an integer, with every call gated on
 * the private isToast flag so all toasts can be silenced in one place. The class shares its name
 * with android.widget.Toast, so the platform class is always written fully qualified.
 */
package com.quadaro.gramhaat.common

import android.content.Context

class Toast {
    companion object {
        /**
         * Fixed at true; setting it to false turns every method below into a no-op.
         */
        private val isToast = true

        //for showing short toast
        fun showShortToast(context: Context, message: String) {
            if (isToast) {
                android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT)
                    .show()
            }
        }

        /**
         * The Int is shown as its decimal text, not looked up as a string resource: 42 displays
         * "42".
         */
        fun showShortToast(context: Context, message: Int) {
            if (isToast) {
                android.widget.Toast.makeText(
                    context,
                    "$message",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        }

        //for showing long toast
        fun showLongToast(context: Context, message: String) {
            if (isToast) {
                android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG)
                    .show()
            }
        }

        fun showLongToast(context: Context, message: Int) {
            if (isToast) {
                android.widget.Toast.makeText(context, "$message", android.widget.Toast.LENGTH_LONG)
                    .show()
            }
        }
    }
}
