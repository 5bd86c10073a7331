/*
 * Builds MineViewModel from user, favourite and recent repositories. The factory holds one
 * provider per repository. Each get pulls a value from all three and passes them to newInstance,
 * which calls the constructor. No instance is cached, so every get yields a new view model.
 */
package yy.jiujiu.me.presentation.mine;

import dagger.internal.Factory;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.FavoriteRepository;
import yy.jiujiu.me.domain.repository.RecentRepository;
import yy.jiujiu.me.domain.repository.UserRepository;

public final class MineViewModel_Factory implements Factory<MineViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  private final Provider<RecentRepository> recentRepositoryProvider;

  public MineViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<RecentRepository> recentRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.recentRepositoryProvider = recentRepositoryProvider;
  }

  @Override
  public MineViewModel get() {
    // The order must be user, favourite, recent, as the constructor expects. The three types
    // differ, so a swapped pair fails to compile instead of miswiring.
    return newInstance(userRepositoryProvider.get(), favoriteRepositoryProvider.get(), recentRepositoryProvider.get());
  }

  public static MineViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<RecentRepository> recentRepositoryProvider) {
    return new MineViewModel_Factory(userRepositoryProvider, favoriteRepositoryProvider, recentRepositoryProvider);
  }

  /**
   * Builds the view model from repositories the caller already has, with no providers involved.
   */
  public static MineViewModel newInstance(UserRepository userRepository,
      FavoriteRepository favoriteRepository, RecentRepository recentRepository) {
    return new MineViewModel(userRepository, favoriteRepository, recentRepository);
  }
}
