/*
 * Declares one entry point that takes a SettingsActivity for field injection.
 */
package yy.jiujiu.me.presentation.settings;

public interface SettingsActivity_GeneratedInjector {
  void injectSettingsActivity(SettingsActivity settingsActivity);
}
