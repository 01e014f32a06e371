/*
 * Declares an empty interface; the implementing manager exposes nothing through it.
 */
package prirodor;

public interface InterstitialManager {}
