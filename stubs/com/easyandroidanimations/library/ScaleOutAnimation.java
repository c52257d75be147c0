/*
 * Stand-in for the easyandroidanimations library (not served here). mediaInitiater only declares a
 * field of this type and never makes one, so the type is all there is.
 */
package com.easyandroidanimations.library;

public class ScaleOutAnimation {
}
