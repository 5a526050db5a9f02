/*
 * Reads typed values for android: attributes, asking the TypedArray only when the element under
 * the parser actually declares the attribute in the Android namespace. The presence check works by
 * name and the lookup by index, so callers must pass a name and an index that refer to the same
 * attribute.
 */
package unnamed;

import android.content.res.TypedArray;

import org.xmlpull.v1.XmlPullParser;

class XmlAttributes {

    public static boolean hasAttribute(XmlPullParser parser, String attrName) {
        // getAttributeValue returns null only when the attribute is absent, so any declared value,
        // even an empty one, counts as present.
        String value = parser.getAttributeValue("http://schemas.android.com/apk/res/android", attrName);
        return value != null;
    }

    // Each getter returns the default value when the attribute is absent from the XML
    public static float getFloatAttribute(TypedArray array, XmlPullParser parser, String attrName, int attrIndex, float defaultValue) {
        if (hasAttribute(parser, attrName)) {
            // Even when the attribute is present, the TypedArray falls back to defaultValue if it
            // cannot produce a float at that index.
            return array.getFloat(attrIndex, defaultValue);
        }
        return defaultValue;
    }

    public static boolean getBooleanAttribute(TypedArray array, XmlPullParser parser, String attrName, int attrIndex, boolean defaultValue) {
        if (hasAttribute(parser, attrName)) {
            return array.getBoolean(attrIndex, defaultValue);
        }
        return defaultValue;
    }

    public static int getIntAttribute(TypedArray array, XmlPullParser parser, String attrName, int attrIndex, int defaultValue) {
        if (hasAttribute(parser, attrName)) {
            return array.getInt(attrIndex, defaultValue);
        }
        return defaultValue;
    }

    public static int getColorAttribute(TypedArray array, XmlPullParser parser, String attrName, int attrIndex, int defaultValue) {
        if (hasAttribute(parser, attrName)) {
            // getColor resolves color values and references at the index, falling back to
            // defaultValue if that index has no value.
            return array.getColor(attrIndex, defaultValue);
        }
        return defaultValue;
    }
}
