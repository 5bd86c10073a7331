/*
 * Registers HomeViewModel with Hilt: BindsModule puts it into the view model map keyed by its
 * fully qualified class name, and KeyModule adds that same name to the key set. The class-name
 * string appears in both modules, so renaming or moving HomeViewModel means updating both.
 */
package yy.jiujiu.me.presentation.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("yy.jiujiu.me.presentation.home.HomeViewModel")
    public abstract ViewModel binds(HomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "yy.jiujiu.me.presentation.home.HomeViewModel";
    }
  }
}
