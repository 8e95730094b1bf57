/*
 * Declares an empty final class with no constants or methods.
 */
package com.example.hmo.bns.presentation.browser;

public final class BrowserConstants {
}
