/*
 * Loads the ordered category list from the bundled product_categories raw XML resource. The public
 * method opens the stream, positions a pull parser on the first tag and hands it to
 * readCategories, then closes the stream in all cases. It returns null when the context or its
 * resources are null, or when opening or setting up the parser fails. A failure partway through
 * parsing instead yields the categories read so far.
 */
package fr.mivaro.mcommercelib.utilities;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.hybris.mobile.lib.commerce.data.catalog.CategoryHierarchy;

import fr.mivaro.mcommercelib.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProductCategoriesXmlParser {

	private static final String TAG = "XmlParser";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String CATEGORY_HIERARCHY = "CategoryHierarchy";
	public static final String CATEGORIES = "Categories";

	public static List<CategoryHierarchy> parseAndLoadCategoriesFromConfigXml(Context pContext) {

		List<CategoryHierarchy> listOfOrderedCategoriesForCurrentStore = null;

		if(pContext!=null && pContext.getResources()!=null){
			InputStream inputStream = null;
			try
			{
				XmlPullParser parser = Xml.newPullParser();
				// We don't use namespaces
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				inputStream = pContext.getResources().openRawResource(R.raw.product_categories);
				// A null encoding lets the parser detect the encoding from the document itself.
				parser.setInput(inputStream, null);
				parser.nextTag();
				listOfOrderedCategoriesForCurrentStore = readCategories(parser);

			} catch (XmlPullParserException | IOException e) {
				Log.e(TAG, "parse And Load Categories", e);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						Log.e(TAG, "parse And Load Categories", e);
					}
				}
			}
		}
		return listOfOrderedCategoriesForCurrentStore;
	}

	/**
	 * Single-pass event loop. Each CategoryHierarchy start tag creates a new object. Each text
	 * event replaces the latest text, and closing id or name tags copy that text. Closing
	 * CategoryHierarchy applies the current id and name and appends the object. Other tags, such
	 * as the Categories wrapper, are ignored.
	 */
	private static List<CategoryHierarchy> readCategories(XmlPullParser parser) {

		List<CategoryHierarchy> listOfCategories = new ArrayList<CategoryHierarchy>();
		CategoryHierarchy category = null;
		String idValue = null;
		String nameValue = null;
		String text = "";

		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				// getName returns null for text events, but name is only dereferenced in the tag
				// cases.
				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (name.equals(CATEGORY_HIERARCHY)) {
						category = new CategoryHierarchy();
					}
					break;

				case XmlPullParser.TEXT:
					text = parser.getText();
					break;

				case XmlPullParser.END_TAG:
					if (name.equals(ID)) {
						idValue = text;
					} else if (name.equals(NAME)) {
						nameValue = text;
					} else if (name.equals(CATEGORY_HIERARCHY)) {
						category.setId(idValue);
						category.setName(nameValue);
						listOfCategories.add(category);
					}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return listOfCategories;

	}

}
