/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorvevio.hysd.bean;

public class Demobean {
}
