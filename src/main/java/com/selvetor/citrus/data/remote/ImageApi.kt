package com.selvetor.citrus.data.remote

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming

/**
 * Remote API to manipulate images
 */
interface ImageApi {

    /**
     * Send file to enhance to remote server and get response
     * @return enhanced file
     */
    @Multipart
    @POST("file")
    @Streaming
    suspend fun enhance(@Part part: MultipartBody.Part): ResponseBody
}
