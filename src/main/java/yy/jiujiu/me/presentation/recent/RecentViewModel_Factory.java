/*
 * Builds a RecentViewModel from a recent-items repository and a user repository. The factory keeps
 * one provider for each. get() pulls a value from both, in that order, and passes them to
 * newInstance, which calls the view model's constructor. newInstance can also be used directly
 * when both repositories are already at hand, skipping the providers.
 */
package yy.jiujiu.me.presentation.recent;

import dagger.internal.Factory;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.RecentRepository;
import yy.jiujiu.me.domain.repository.UserRepository;

public final class RecentViewModel_Factory implements Factory<RecentViewModel> {
  private final Provider<RecentRepository> recentRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public RecentViewModel_Factory(Provider<RecentRepository> recentRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.recentRepositoryProvider = recentRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public RecentViewModel get() {
    // Each call builds a new view model and asks both providers again; nothing is cached here.
    return newInstance(recentRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static RecentViewModel_Factory create(
      Provider<RecentRepository> recentRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new RecentViewModel_Factory(recentRepositoryProvider, userRepositoryProvider);
  }

  public static RecentViewModel newInstance(RecentRepository recentRepository,
      UserRepository userRepository) {
    return new RecentViewModel(recentRepository, userRepository);
  }
}
