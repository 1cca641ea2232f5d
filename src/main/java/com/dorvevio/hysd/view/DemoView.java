/*
 * Declares an empty public class in the view package, with no fields or methods.
 */
package com.dorvevio.hysd.view;

public class DemoView {
}
