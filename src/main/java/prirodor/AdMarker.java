/*
 * Declares an empty marker interface that has no methods to implement.
 */
package prirodor;

public interface AdMarker {}
