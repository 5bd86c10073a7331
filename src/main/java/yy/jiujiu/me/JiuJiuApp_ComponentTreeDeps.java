/*
 * Declares an empty final class with no members of its own.
 */
package yy.jiujiu.me;

public final class JiuJiuApp_ComponentTreeDeps {
}
