/*
 * Holds the check result in two public fields, read directly.
 */
package com.dorvevio.hysd.bean;

/**
 * Whether an option can be supported: code 1 yes, code 2 no, with the message to show.
 */
public class CodeBean {
    public int code;
    public String message;
}
