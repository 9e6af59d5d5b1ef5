/*
 * Final measuring reply: foot length and width, step time and size tables; it does not extend
 * ResponseData, so it has no code or error.
 */
package com.lorvarex.mfoot.sdk.data;

import java.util.List;

public class ResponseData_measureResult
{
	public long step3_spendTime;
	public float footLength;
	public double footWidth;
	public double befLargeTest;
	public List<SizeTable> sizeTable;
}
