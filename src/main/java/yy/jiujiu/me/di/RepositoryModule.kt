/*
 * Tells Dagger which implementation to inject wherever a repository interface is requested. @Binds
 * methods have no body, so Dagger must be able to build each implementation itself. None of these
 * bindings carries a scope here, so whether one instance is shared depends on the implementation
 * classes.
 */
package yy.jiujiu.me.di

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import yy.jiujiu.me.data.repository.AdRepositoryImpl
import yy.jiujiu.me.data.repository.FavoriteRepositoryImpl
import yy.jiujiu.me.data.repository.MusicRepositoryImpl
import yy.jiujiu.me.data.repository.RecentRepositoryImpl
import yy.jiujiu.me.data.repository.UserRepositoryImpl
import yy.jiujiu.me.domain.repository.AdRepository
import yy.jiujiu.me.domain.repository.FavoriteRepository
import yy.jiujiu.me.domain.repository.MusicRepository
import yy.jiujiu.me.domain.repository.RecentRepository
import yy.jiujiu.me.domain.repository.UserRepository

/**
 * Binds each repository interface to its implementation.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    /**
     * Each parameter type must be a subtype of the return type, or Dagger rejects the binding.
     */
    @Binds
    abstract fun bindMusicRepository(impl: MusicRepositoryImpl): MusicRepository

    @Binds
    abstract fun bindUserRepository(impl: UserRepositoryImpl): UserRepository

    @Binds
    abstract fun bindFavoriteRepository(impl: FavoriteRepositoryImpl): FavoriteRepository

    @Binds
    abstract fun bindRecentRepository(impl: RecentRepositoryImpl): RecentRepository

    @Binds
    abstract fun bindAdRepository(impl: AdRepositoryImpl): AdRepository
}
