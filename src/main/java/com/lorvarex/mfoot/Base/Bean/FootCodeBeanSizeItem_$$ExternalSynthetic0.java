/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorvarex.mfoot.Base.Bean;

public class FootCodeBeanSizeItem_$$ExternalSynthetic0 {


}
