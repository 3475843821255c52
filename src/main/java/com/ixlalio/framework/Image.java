/*
 * Opaque handle to a loaded picture; AndroidImage wraps an Android Bitmap.
 */
package com.ixlalio.framework;

public interface Image {
}
