/*
 * Provides one Retrofit for the app and builds each API service interface from it. provideRetrofit
 * is scoped @Singleton, so every service shares its base URL and Gson converter. The service
 * providers are unscoped, so each injection calls retrofit.create again and gets a new proxy.
 */
package yy.jiujiu.me.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import yy.jiujiu.me.data.remote.api.AdApiService
import yy.jiujiu.me.data.remote.api.AppConfigApiService
import yy.jiujiu.me.data.remote.api.FavoriteApiService
import yy.jiujiu.me.data.remote.api.MusicApiService
import yy.jiujiu.me.data.remote.api.RecentApiService
import yy.jiujiu.me.data.remote.api.UserApiService
import yy.jiujiu.me.util.Constants

/**
 * Retrofit on Constants.BASE_URL (set in JiuJiuApp.attachBaseContext) with Gson, and the API
 * services built from it.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Constants.BASE_URL is read once, when the component first needs Retrofit, so it must be set
     * by then; Retrofit.Builder.baseUrl rejects a URL whose path does not end in a slash.
     */
    @Provides
    @Singleton
    fun provideRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(Constants.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    @Provides
    fun provideMusicApiService(retrofit: Retrofit): MusicApiService = retrofit.create(MusicApiService::class.java)

    @Provides
    fun provideUserApiService(retrofit: Retrofit): UserApiService = retrofit.create(UserApiService::class.java)

    @Provides
    fun provideFavoriteApiService(retrofit: Retrofit): FavoriteApiService = retrofit.create(FavoriteApiService::class.java)

    @Provides
    fun provideRecentApiService(retrofit: Retrofit): RecentApiService = retrofit.create(RecentApiService::class.java)

    @Provides
    fun provideAdApiService(retrofit: Retrofit): AdApiService = retrofit.create(AdApiService::class.java)

    @Provides
    fun provideAppConfigApiService(retrofit: Retrofit): AppConfigApiService = retrofit.create(AppConfigApiService::class.java)
}
