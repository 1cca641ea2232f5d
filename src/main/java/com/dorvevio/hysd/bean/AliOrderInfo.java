/*
 * Plain holder pairing a trade number with one string value.
 */
package com.dorvevio.hysd.bean;

public class AliOrderInfo {
    public String tradeNo;
    public String value;
}
