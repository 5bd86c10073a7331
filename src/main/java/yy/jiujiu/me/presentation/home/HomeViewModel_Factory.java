/*
 * Builds HomeViewModel objects from three repositories: get fetches the music, favorite and user
 * repositories from their providers and passes them to newInstance, which calls the constructor.
 * create stores the providers without resolving them, so dependencies are looked up only when get
 * runs.
 */
package yy.jiujiu.me.presentation.home;

import dagger.internal.Factory;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.FavoriteRepository;
import yy.jiujiu.me.domain.repository.MusicRepository;
import yy.jiujiu.me.domain.repository.UserRepository;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<MusicRepository> musicRepositoryProvider;

  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public HomeViewModel_Factory(Provider<MusicRepository> musicRepositoryProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.musicRepositoryProvider = musicRepositoryProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Java evaluates the arguments left to right, so the providers are read in the constructor's
    // parameter order: music, favorite, then user. Each get returns a new HomeViewModel rather
    // than a cached one.
    return newInstance(musicRepositoryProvider.get(), favoriteRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<MusicRepository> musicRepositoryProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new HomeViewModel_Factory(musicRepositoryProvider, favoriteRepositoryProvider, userRepositoryProvider);
  }

  public static HomeViewModel newInstance(MusicRepository musicRepository,
      FavoriteRepository favoriteRepository, UserRepository userRepository) {
    return new HomeViewModel(musicRepository, favoriteRepository, userRepository);
  }
}
