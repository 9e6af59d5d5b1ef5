/*
 * Plain holder of two public string fields, img and url.
 */
package com.lorvarex.mfoot.Base.Bean;

public class ImageRsp {



    public String img;
    public String url;
}
