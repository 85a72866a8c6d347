package com.quadaro.gramhaat.common

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitCallback {

    /**
     * Hides the loader when the call ends, then reports a 2xx response to onPostSuccess and
     * anything else to onPostFailure, with the HTTP code (0 when no response came).
     */
    abstract class RestAPICallback<T>(private val dialog: CustomLoaderDialog) : Callback<T> {

        abstract fun onPostSuccess(response: Response<T>?)

        abstract fun onPostFailure(mMessage: String?, mResponseCode: Int)

        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (dialog.isShowing) dialog.hide()
            if (response.isSuccessful) {
                onPostSuccess(response)
            } else {
                val error = response.errorBody()?.string()
                onPostFailure(if (error.isNullOrBlank()) response.message() else error, response.code())
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            if (dialog.isShowing) dialog.hide()
            onPostFailure(t.message, 0)
        }
    }
}
