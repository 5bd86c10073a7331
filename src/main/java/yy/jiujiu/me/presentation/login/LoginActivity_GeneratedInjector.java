/*
 * Declares the one method that passes a LoginActivity to the graph for field injection.
 */
package yy.jiujiu.me.presentation.login;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
