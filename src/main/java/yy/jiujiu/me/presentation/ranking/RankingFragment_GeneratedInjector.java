/*
 * Declares the one method that passes a RankingFragment to the graph for field injection.
 */
package yy.jiujiu.me.presentation.ranking;

public interface RankingFragment_GeneratedInjector {
  void injectRankingFragment(RankingFragment rankingFragment);
}
