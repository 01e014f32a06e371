/*
 * Declares an empty final class with no fields or methods.
 */
package com.selvetor.citrus;

public final class CitrusApp_ComponentTreeDeps {
}
