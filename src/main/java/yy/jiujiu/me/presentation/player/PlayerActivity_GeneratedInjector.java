/*
 * Declares the one method that passes a PlayerActivity to the graph for field injection.
 */
package yy.jiujiu.me.presentation.player;

public interface PlayerActivity_GeneratedInjector {
  void injectPlayerActivity(PlayerActivity playerActivity);
}
