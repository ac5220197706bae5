/*
 * Builds one Retrofit client on first use, pointed at the configured API address with Gson
 * decoding, and creates typed API proxies from it.
 */
package com.syvato.business_environment.retrofit

import com.syvato.business_environment.utils.AppConstants

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitService {

    private val retrofit: Retrofit = Retrofit.Builder().baseUrl(AppConstants.API_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    fun <S> createService(serviceClass: Class<S>): S {
        return retrofit.create(serviceClass)
    }
}
