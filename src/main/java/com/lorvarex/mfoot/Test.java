/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorvarex.mfoot;

public class Test {
}
