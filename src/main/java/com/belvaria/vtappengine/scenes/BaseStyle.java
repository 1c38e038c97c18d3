package com.belvaria.vtappengine.scenes;

import android.content.res.XmlResourceParser;

import com.belvaria.vtappengine.utils.MiscUtils;

import java.util.HashMap;

/**
 * The Class BaseStyle.
 */
public abstract class BaseStyle
{
	/** The i name. */
	private String iName;

	/** The name-value pairs. */
	private HashMap<String, String> iNVPs = new HashMap<String, String>();

	/**
	 * Instantiates a new base style.
	 * 
	 * @param name
	 *            the name
	 * @param parser
	 *            the parser
	 */
	public BaseStyle(String name, XmlResourceParser parser)
	{
		this.iName = name;

		// Any exception while reading attributes is printed and swallowed. Attributes read before
		// the failure stay in the map, so a style can end up partly filled rather than empty.
		try
		{
			int count = parser.getAttributeCount();

			for (int i = 0; i < count; i++)
			{
				// A repeated attribute name keeps the later value.
				this.iNVPs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
			}
		}
		catch (Exception e)
		{
			System.out.println("ALEX: EXCEPTION PARSING XML FOR " + this + ": " + e.toString());
		}
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName()
	{
		return this.iName;
	}

	/**
	 * Checks for attribute.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @return true, if successful
	 */
	public boolean hasAttribute(String attributeName)
	{
		boolean retVal = false;

		// Names that MiscUtils.checkString rejects return false without the map being consulted.
		if (MiscUtils.checkString(attributeName))
		{
			retVal = this.iNVPs.containsKey(attributeName);
		}

		return retVal;
	}

	/**
	 * Gets the attribute as string.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @return the attribute as string
	 */
	public String getAttributeAsString(String attributeName)
	{
		// Null means either that the name was rejected or that the attribute is absent; callers
		// cannot tell which.
		String retVal = null;

		if (MiscUtils.checkString(attributeName))
		{
			retVal = this.iNVPs.get(attributeName);
		}

		return retVal;
	}
}
