/*
 * One row of a size table: a foot length and the matching CN, UK and US sizes, kept as strings.
 */
package com.lorvarex.mfoot.sdk.data;

public class SizeItem
{
	public double footLength;
	public String cnSize;
	public String ukSize;
	public String usSize;
}
