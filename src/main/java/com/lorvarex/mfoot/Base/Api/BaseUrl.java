/*
 * Holds one base URL string as a public static final constant.
 */
package com.lorvarex.mfoot.Base.Api;

public class BaseUrl {

    public static final String URL = "http://api.example:39831/";

}
