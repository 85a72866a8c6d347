package com.quadaro.gramhaat.common

import com.quadaro.gramhaat.rest.ApiInterface
import retrofit2.Retrofit

/**
 * The KYC service at SessionManager.karzaURL, for the "/v2" and "/v3" calls of ApiInterface.
 */
object RetrofitKarzaClient {
    private var retrofit: Retrofit? = null
    private var baseUrl: String? = null

    val apiEndPoint: ApiInterface
        get() {
            val url = SessionManager.karzaURL
            if (retrofit == null || url != baseUrl) {
                retrofit = RetrofitClient.build(url!!)
                baseUrl = url
            }
            return retrofit!!.create(ApiInterface::class.java)
        }
}
