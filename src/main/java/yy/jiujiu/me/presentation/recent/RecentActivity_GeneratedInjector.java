/*
 * Declares one entry point that takes a RecentActivity for field injection.
 */
package yy.jiujiu.me.presentation.recent;

public interface RecentActivity_GeneratedInjector {
  void injectRecentActivity(RecentActivity recentActivity);
}
