/*
 * Declares the single method an injector component implements to fill a CollectionActivity's
 * fields.
 */
package yy.jiujiu.me.presentation.collection;

public interface CollectionActivity_GeneratedInjector {
  void injectCollectionActivity(CollectionActivity collectionActivity);
}
