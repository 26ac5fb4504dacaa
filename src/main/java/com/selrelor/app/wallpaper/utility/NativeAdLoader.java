/*
 * Declares an empty class with no fields or methods.
 */
package com.selrelor.app.wallpaper.utility;

public class NativeAdLoader {
}
