package com.quadaro.gramhaat.common

import com.quadaro.gramhaat.rest.ApiInterface
import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The REST backend at SessionManager.url. The Retrofit instance is rebuilt when that setting
 * changes. Calls pass their own Authorization header.
 */
object RetrofitClient {
    private var retrofit: Retrofit? = null
    private var baseUrl: String? = null

    @get:JvmName("getApiEndPointValue")
    val apiEndPoint: ApiInterface
        get() = getApiEndPoint()

    fun getApiEndPoint(): ApiInterface {
        val url = SessionManager.url
        if (retrofit == null || url != baseUrl) {
            retrofit = build(url!!)
            baseUrl = url
        }
        return retrofit!!.create(ApiInterface::class.java)
    }

    /**
     * Retrofit needs a base URL that ends with "/". Callbacks touch views, so they run on the main thread.
     */
    internal fun build(url: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(if (url.endsWith("/")) url else "$url/")
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
    }
}
