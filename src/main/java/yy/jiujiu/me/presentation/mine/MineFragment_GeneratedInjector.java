/*
 * Declares the one method that passes a MineFragment to the graph for field injection.
 */
package yy.jiujiu.me.presentation.mine;

public interface MineFragment_GeneratedInjector {
  void injectMineFragment(MineFragment mineFragment);
}
