/*
 * Registers CollectionViewModel with Hilt's view model map: BindsModule binds the view model into
 * the map under its fully qualified class name, and KeyModule adds the same name to a key set.
 * Both modules spell out the class-name string, so renaming or moving the class means updating
 * both.
 */
package yy.jiujiu.me.presentation.collection;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class CollectionViewModel_HiltModules {
  private CollectionViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("yy.jiujiu.me.presentation.collection.CollectionViewModel")
    public abstract ViewModel binds(CollectionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "yy.jiujiu.me.presentation.collection.CollectionViewModel";
    }
  }
}
