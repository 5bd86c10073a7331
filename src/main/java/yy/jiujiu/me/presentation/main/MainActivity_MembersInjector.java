/*
 * Fills the player manager, user repository and config manager fields of a MainActivity from three
 * providers. create or the constructor only stores the providers. injectMembers later calls get on
 * each provider in a fixed order and hands each result to a static setter that writes the field
 * directly. The static setters can also be called alone with ready values, bypassing the
 * providers. No value is checked for null, so a provider that returns null leaves that field null.
 */
package yy.jiujiu.me.presentation.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.UserRepository;
import yy.jiujiu.me.service.player.MusicPlayerManager;
import yy.jiujiu.me.util.AppConfigManager;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MusicPlayerManager> playerManagerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AppConfigManager> appConfigManagerProvider;

  public MainActivity_MembersInjector(Provider<MusicPlayerManager> playerManagerProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AppConfigManager> appConfigManagerProvider) {
    this.playerManagerProvider = playerManagerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.appConfigManagerProvider = appConfigManagerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MusicPlayerManager> playerManagerProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AppConfigManager> appConfigManagerProvider) {
    return new MainActivity_MembersInjector(playerManagerProvider, userRepositoryProvider, appConfigManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Providers are queried on every injection rather than in the constructor, so whatever each
    // provider returns at that moment is what the activity gets.
    injectPlayerManager(instance, playerManagerProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    injectAppConfigManager(instance, appConfigManagerProvider.get());
  }

  /**
   * Assigns the field directly, so MainActivity must keep playerManager non-private and reachable
   * from this package, or this stops compiling.
   */
  public static void injectPlayerManager(MainActivity instance, MusicPlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  public static void injectUserRepository(MainActivity instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectAppConfigManager(MainActivity instance,
      AppConfigManager appConfigManager) {
    instance.appConfigManager = appConfigManager;
  }
}
