/*
 * Builds a SearchViewModel from music, favorite and user repositories. The factory keeps one
 * provider per repository. get() fetches all three, in constructor order, and passes them to
 * newInstance, which calls the view model's constructor. create only wraps the providers without
 * fetching from them, so no repository is requested until get() runs.
 */
package yy.jiujiu.me.presentation.search;

import dagger.internal.Factory;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.FavoriteRepository;
import yy.jiujiu.me.domain.repository.MusicRepository;
import yy.jiujiu.me.domain.repository.UserRepository;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<MusicRepository> musicRepositoryProvider;

  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public SearchViewModel_Factory(Provider<MusicRepository> musicRepositoryProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.musicRepositoryProvider = musicRepositoryProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public SearchViewModel get() {
    // Each call returns a new SearchViewModel and asks every provider again, so this factory
    // caches nothing between calls.
    return newInstance(musicRepositoryProvider.get(), favoriteRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static SearchViewModel_Factory create(
      Provider<MusicRepository> musicRepositoryProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new SearchViewModel_Factory(musicRepositoryProvider, favoriteRepositoryProvider, userRepositoryProvider);
  }

  public static SearchViewModel newInstance(MusicRepository musicRepository,
      FavoriteRepository favoriteRepository, UserRepository userRepository) {
    return new SearchViewModel(musicRepository, favoriteRepository, userRepository);
  }
}
