/*
 * Declares the method an injector component implements to fill a HomeFragment's fields.
 */
package yy.jiujiu.me.presentation.home;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
