/*
 * Named size chart with labels in two languages, a category of man, woman or child, and its rows
 * of SizeItem.
 */
package com.lorvarex.mfoot.sdk.data;

import java.util.List;

public class SizeTable
{
	public String      name;
	public String      label;
	public String      label_en;
	
	public Type type;
	public List<SizeItem> sizeItems;
	
	public enum Type
	{
		man,
		woman,
		child,
	}
}
