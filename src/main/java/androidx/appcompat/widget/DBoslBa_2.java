/*
 * Declares an abstract class with no members, so it carries no state.
 */
package androidx.appcompat.widget;

public abstract class DBoslBa_2 {
}
