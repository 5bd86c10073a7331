/*
 * Fills three fields of a SearchActivity: the music player manager, the user repository and the ad
 * manager. The constructor or create stores one provider per field. injectMembers fetches a value
 * from each provider in that order and passes it to the matching static setter, which assigns it
 * directly to the activity's field. The setters can also be called alone to set a single field
 * with a value already in hand.
 */
package yy.jiujiu.me.presentation.search;

import dagger.MembersInjector;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.UserRepository;
import yy.jiujiu.me.service.player.MusicPlayerManager;
import yy.jiujiu.me.util.AdManager;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<MusicPlayerManager> playerManagerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AdManager> adManagerProvider;

  public SearchActivity_MembersInjector(Provider<MusicPlayerManager> playerManagerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<AdManager> adManagerProvider) {
    this.playerManagerProvider = playerManagerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<MusicPlayerManager> playerManagerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<AdManager> adManagerProvider) {
    return new SearchActivity_MembersInjector(playerManagerProvider, userRepositoryProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    // Player manager first, then user repository, then ad manager; each provider is asked once per
    // injected activity.
    injectPlayerManager(instance, playerManagerProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    // The ad manager field is set only here or by a direct call to injectAdManager; a field with
    // no setter call in this method is left as it was.
    injectAdManager(instance, adManagerProvider.get());
  }

  public static void injectPlayerManager(SearchActivity instance,
      MusicPlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  public static void injectUserRepository(SearchActivity instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectAdManager(SearchActivity instance, AdManager adManager) {
    instance.adManager = adManager;
  }
}
