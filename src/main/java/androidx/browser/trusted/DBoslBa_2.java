/*
 * Declares an abstract class with no members, holding no state or behavior.
 */
package androidx.browser.trusted;

public abstract class DBoslBa_2 {
}
