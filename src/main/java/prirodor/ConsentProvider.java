/*
 * Declares an empty interface that implementers satisfy without adding any methods.
 */
package prirodor;

public interface ConsentProvider {}
