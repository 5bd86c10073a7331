/*
 * Builds RankingViewModel from a single MusicApiService provider. get fetches the service and
 * passes it to newInstance. No instance is kept, so each call makes a new view model.
 */
package yy.jiujiu.me.presentation.ranking;

import dagger.internal.Factory;

import javax.inject.Provider;

import yy.jiujiu.me.data.remote.api.MusicApiService;

public final class RankingViewModel_Factory implements Factory<RankingViewModel> {
  private final Provider<MusicApiService> musicApiServiceProvider;

  public RankingViewModel_Factory(Provider<MusicApiService> musicApiServiceProvider) {
    this.musicApiServiceProvider = musicApiServiceProvider;
  }

  @Override
  public RankingViewModel get() {
    return newInstance(musicApiServiceProvider.get());
  }

  public static RankingViewModel_Factory create(
      Provider<MusicApiService> musicApiServiceProvider) {
    return new RankingViewModel_Factory(musicApiServiceProvider);
  }

  /**
   * Constructs the view model from a service the caller already has, with no provider.
   */
  public static RankingViewModel newInstance(MusicApiService musicApiService) {
    return new RankingViewModel(musicApiService);
  }
}
