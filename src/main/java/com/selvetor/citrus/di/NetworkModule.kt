package com.selvetor.citrus.di

import com.selvetor.citrus.data.remote.HeaderInterceptor
import com.selvetor.citrus.data.remote.ImageApi
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Network dependencies
 */
@Module
object NetworkModule {

    /**
     * Provide http client
     */
    @Singleton
    @Provides
    fun provideHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(60L, TimeUnit.SECONDS)
        .callTimeout(60L, TimeUnit.SECONDS)
        .readTimeout(60L, TimeUnit.SECONDS)
        .writeTimeout(60L, TimeUnit.SECONDS)
        .addInterceptor(HeaderInterceptor())
        .build()

    /**
     * Provide retrofit
     */
    @Singleton
    @Provides
    fun provideRetrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl("https://backend.example/prd/app/")
        .client(client)
        .build()

    /**
     * Provide image api implementation
     */
    @Singleton
    @Provides
    fun provideImageApi(retrofit: Retrofit): ImageApi =
        retrofit.create(ImageApi::class.java)
}
