/*
 * Declares the one method that passes a MainActivity to the graph for field injection.
 */
package yy.jiujiu.me.presentation.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
