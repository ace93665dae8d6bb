/*
 * Holds the name of the HTTP header that carries a country code.
 */
package com.mideto.core;

public class Constants {
    public static final String COUNTRY_CODE_HEADER = "X-Country-Code";
}
