/*
 * Builds a template's levels, keyed by ordinal, from an XML stream. When the tag names a parent in
 * "extends", it starts from clones of that parent's levels, then merges or adds each Level tag.
 * getTemplateHashcode folds the levels' hash codes into one value.
 */
package com.belvaria.vtappengine.template;

import android.util.Log;
import android.util.SparseArray;

import com.belvaria.vtappengine.utils.MiscUtils;

import org.xmlpull.v1.XmlPullParser;

public class Template
	{
	public final String TAG = Template.class.getSimpleName();
	private String iName;
	private SparseArray<TemplateLevel> iLevels;

	public Template(String aName, XmlPullParser streamer)
		{
		iLevels = new SparseArray<TemplateLevel>();
		iName = aName;

		String parentName = MiscUtils.getAttributeAsString(streamer, "extends", null);
		if (parentName != null)
			{
			Template t = TemplateManager.getInstance().getTemplate(parentName);
			if (t == null)
				{
				Log.e(TAG, "Origin template " + parentName + " is null");
				// If the parent is not loaded, the constructor returns before parsing, leaving
				// this template with no levels.
				return;
				}

			// The clones take this template's name.
			cloneLevels(t.iLevels);
			}

		try
			{
			int eventType = streamer.next();
			while (eventType != XmlPullParser.END_DOCUMENT)
				{
				switch (eventType)
					{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (streamer.getName().equalsIgnoreCase("Level"))
							{
							TemplateLevel level;
							int ordinal = MiscUtils.getAttributeAsInt(streamer, "ordinal", 0);
							// A level whose ordinal is already present, from the parent or an
							// earlier tag, is extended in place with this tag and put back.
							// Otherwise a new level is created. A missing ordinal defaults to 0.
							if (iLevels.get(ordinal, null) != null)
								{
								level = iLevels.get(ordinal);
								level.extendsWith(streamer);
								iLevels.remove(ordinal);
								}
							else
								{
								level = new TemplateLevel(ordinal, iName, streamer);
								}
							if (level != null)
								{
								iLevels.put(ordinal, level);
								}
							}
						break;
					case XmlPullParser.END_TAG:
						if (streamer.getName().equalsIgnoreCase("Template"))
							{
							// Parsing stops at the closing Template tag. Any exception is logged
							// and keeps the levels parsed so far.
							return;
							}
						break;
					default:
						break;

					}
				eventType = streamer.next();
				}
			}
		catch (Exception e)
			{
			Log.d(TAG, "EXCEPTION PARSING XML FOR TEMPLATE: " + e.toString());
			}
		}

	private void cloneLevels(SparseArray<TemplateLevel> levels)
		{
		for (int i = 0; i < levels.size(); i++)
			{
			int ordinal = levels.keyAt(i);
			TemplateLevel origin = levels.get(ordinal);
			iLevels.put(ordinal, origin.getClone(iName));
			}
		}

	public String getName()
		{
		return iName;
		}

	public TemplateLevel getLevel(int levelOrdinal)
		{
		return iLevels.get(levelOrdinal);
		}

	public SparseArray<TemplateLevel> getiLevels()
		{
		return iLevels;
		}

	public int getTemplateHashcode()
		{
		// Appends each level's hash code in ascending ordinal order, since SparseArray keeps its
		// keys sorted, and hashes the joined string. For example, codes 12 and 7 for ordinals 0
		// and 1 give "127".
		String s = "";
		int numLevels = iLevels.size();
		for (int i = 0; i < numLevels; i++)
			{
			int key = iLevels.keyAt(i);
			TemplateLevel level = iLevels.get(key);
			s += level.getTemplateLevelHashCode();
			}

		return s.hashCode();
		}
	}
