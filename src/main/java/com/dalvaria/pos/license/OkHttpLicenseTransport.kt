package com.dalvaria.pos.license

import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** [LicenseTransport] über OkHttp (Lizenzserver, Fernwartung). */
class OkHttpLicenseTransport(
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build(),
) : LicenseTransport {
    override fun post(url: String, body: String): Pair<Int, String> {
        val request = Request.Builder()
            .url(url)
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        return client.newCall(request).execute().use { it.code to it.body?.string().orEmpty() }
    }
}
