/*
 * Empty type for a sound effect; it declares no operations.
 */
package com.ixlalio.framework;

public interface Sound {
}
