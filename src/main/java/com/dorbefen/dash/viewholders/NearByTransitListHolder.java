/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.dorbefen.dash.viewholders;

public class NearByTransitListHolder {
}
