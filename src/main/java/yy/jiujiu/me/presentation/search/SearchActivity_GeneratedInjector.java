/*
 * Declares one entry point that takes a SearchActivity for field injection.
 */
package yy.jiujiu.me.presentation.search;

public interface SearchActivity_GeneratedInjector {
  void injectSearchActivity(SearchActivity searchActivity);
}
