/*
 * Declares an empty public class with no fields or methods.
 */
package yy.jiujiu.me;

public class DataBindingTriggerClass {
}
