/*
 * Supplies MusicPlayerManager objects to the Dagger graph from four providers: context, music
 * repository, recent repository and user preferences. get resolves all four in constructor order
 * and hands them to newInstance, which is where this factory calls the constructor. A change to
 * MusicPlayerManager's constructor parameters therefore has to be mirrored in the fields, the
 * constructor, create, get and newInstance.
 */
package yy.jiujiu.me.service.player;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import yy.jiujiu.me.data.local.datastore.UserPreferences;
import yy.jiujiu.me.domain.repository.MusicRepository;
import yy.jiujiu.me.domain.repository.RecentRepository;

public final class MusicPlayerManager_Factory implements Factory<MusicPlayerManager> {
  private final Provider<Context> contextProvider;

  private final Provider<MusicRepository> musicRepositoryProvider;

  private final Provider<RecentRepository> recentRepositoryProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public MusicPlayerManager_Factory(Provider<Context> contextProvider,
      Provider<MusicRepository> musicRepositoryProvider,
      Provider<RecentRepository> recentRepositoryProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.musicRepositoryProvider = musicRepositoryProvider;
    this.recentRepositoryProvider = recentRepositoryProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public MusicPlayerManager get() {
    // This factory caches nothing, so each get call asks all four providers for a value and
    // constructs a new MusicPlayerManager.
    return newInstance(contextProvider.get(), musicRepositoryProvider.get(), recentRepositoryProvider.get(), userPreferencesProvider.get());
  }

  /**
   * create only stores the providers and queries none of them until get is called.
   */
  public static MusicPlayerManager_Factory create(Provider<Context> contextProvider,
      Provider<MusicRepository> musicRepositoryProvider,
      Provider<RecentRepository> recentRepositoryProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new MusicPlayerManager_Factory(contextProvider, musicRepositoryProvider, recentRepositoryProvider, userPreferencesProvider);
  }

  public static MusicPlayerManager newInstance(Context context, MusicRepository musicRepository,
      RecentRepository recentRepository, UserPreferences userPreferences) {
    return new MusicPlayerManager(context, musicRepository, recentRepository, userPreferences);
  }
}
