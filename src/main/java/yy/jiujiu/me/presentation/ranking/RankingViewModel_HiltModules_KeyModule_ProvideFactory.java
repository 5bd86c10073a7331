/*
 * Gives the graph the RankingViewModel key string through one shared factory. create returns the
 * holder's single instance. get and provide both call KeyModule.provide.
 */
package yy.jiujiu.me.presentation.ranking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RankingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RankingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if KeyModule.provide yields null. Its constant return means the check always passes.
    return Preconditions.checkNotNullFromProvides(RankingViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Loaded on the first create call, so the single instance is built lazily and only once.
   */
  private static final class InstanceHolder {
    private static final RankingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RankingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
