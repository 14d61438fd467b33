/*
 * Flattens an XML string into a map from element name to the text directly inside it, using
 * Android's pull parser; nesting is ignored and a repeated name keeps its last text. For
 * <xml><version>5</version><info>new</info></xml> it gives version=5 and info=new.
 */
package com.by.yuquan.base;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;

public class XmlUtils {
    /**
     * Each element's name to its text. Malformed XML throws.
     */
    public static HashMap<String, String> parseXMLWithPull(String xml) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        String name = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                name = parser.getName();
            } else if (event == XmlPullParser.TEXT && name != null) {
                map.put(name, parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                name = null;
            }
        }
        return map;
    }
}
