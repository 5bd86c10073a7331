/*
 * Declares the one method through which a JiuJiuApp instance receives its dependencies.
 */
package yy.jiujiu.me;

public interface JiuJiuApp_GeneratedInjector {
  void injectJiuJiuApp(JiuJiuApp jiuJiuApp);
}
