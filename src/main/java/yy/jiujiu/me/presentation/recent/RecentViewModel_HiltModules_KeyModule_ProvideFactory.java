/*
 * Supplies the RecentViewModel key string through one shared factory instance. get() and the
 * static provide() both return KeyModule's string, and checkNotNullFromProvides throws if it is
 * null.
 */
package yy.jiujiu.me.presentation.recent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RecentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(RecentViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class delays building the shared instance until create() first reads it.
   */
  private static final class InstanceHolder {
    private static final RecentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RecentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
