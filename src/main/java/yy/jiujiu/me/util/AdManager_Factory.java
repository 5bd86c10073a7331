/*
 * Supplies AdManager objects built from an injected Context and AdRepository. get queries both
 * providers and forwards the results to newInstance, which is where this factory calls the
 * AdManager constructor.
 */
package yy.jiujiu.me.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.AdRepository;

public final class AdManager_Factory implements Factory<AdManager> {
  private final Provider<Context> contextProvider;

  private final Provider<AdRepository> adRepositoryProvider;

  public AdManager_Factory(Provider<Context> contextProvider,
      Provider<AdRepository> adRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.adRepositoryProvider = adRepositoryProvider;
  }

  @Override
  public AdManager get() {
    // No instance is kept here, so each get call asks both providers again and constructs a new
    // AdManager.
    return newInstance(contextProvider.get(), adRepositoryProvider.get());
  }

  public static AdManager_Factory create(Provider<Context> contextProvider,
      Provider<AdRepository> adRepositoryProvider) {
    return new AdManager_Factory(contextProvider, adRepositoryProvider);
  }

  public static AdManager newInstance(Context context, AdRepository adRepository) {
    return new AdManager(context, adRepository);
  }
}
