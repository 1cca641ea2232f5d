/*
 * Holds a response's code and message, both kept as strings.
 */
package com.dorvevio.hysd.bean;

public class ResponseBean {
    public String code;
    public String msg;
}
