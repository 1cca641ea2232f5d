/*
 * Declares an empty type with no fields or methods.
 */
package com.dorvevio.hysd.bean;

public class VoteBean {
}
