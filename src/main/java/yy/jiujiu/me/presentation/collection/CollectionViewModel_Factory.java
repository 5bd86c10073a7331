/*
 * Builds CollectionViewModel instances: get asks the favorite and user repository providers for
 * one value each and passes them, in that order, to newInstance, which calls the constructor.
 * create only wraps the providers, so nothing is resolved until get is called.
 */
package yy.jiujiu.me.presentation.collection;

import dagger.internal.Factory;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.FavoriteRepository;
import yy.jiujiu.me.domain.repository.UserRepository;

public final class CollectionViewModel_Factory implements Factory<CollectionViewModel> {
  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public CollectionViewModel_Factory(Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public CollectionViewModel get() {
    // The argument order must match the CollectionViewModel constructor, favorite repository first
    // and user repository second; each get creates a new view model.
    return newInstance(favoriteRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static CollectionViewModel_Factory create(
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new CollectionViewModel_Factory(favoriteRepositoryProvider, userRepositoryProvider);
  }

  public static CollectionViewModel newInstance(FavoriteRepository favoriteRepository,
      UserRepository userRepository) {
    return new CollectionViewModel(favoriteRepository, userRepository);
  }
}
