/*
 * Reads a factory configuration XML stream into a FactoryBean: the constructor creates one pull
 * parser, and doParse feeds it the stream, turning each activity element into an activity entry
 * and each broadcast element into a broadcast entry, keyed by its code attribute.
 */
package com.galmebex.feast.launcher.util.helper;

import android.content.Context;

import com.galmebex.feast.launcher.ui.bean.FactoryBean;
import com.galmebex.feast.launcher.util.XmlUtils;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FactoryParser {
    private static final String ACTIVITY = "activity";
    private static final String BROADCAST = "broadcast";
    /**
     * A null namespace is what attribute lookups need when the parser is not namespace-aware,
     * which is the factory default.
     */
    public static final String NAMESPACE = null;
    public static final String FACTORY_PACKAGENAME = "packageName";
    public static final String FACTORY_CALSSNAME = "className";
    public static final String FACTORY_CDOE = "code";
    public static final String FACTORY_ACTION = "action";
    public static final String FACTORY_URI = "uri";
    private static final String FACTORY_CONFIG = "factory_config";
    private XmlPullParser parser;

    public FactoryParser() {
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
        } catch (XmlPullParserException e) {
            // With a null parser, doParse throws on its first call, and its catch turns that into
            // a null result.
            parser = null;
            e.printStackTrace();
        }
    }

    public FactoryBean doParse(InputStream instr, Context context) {
        try {
            parser.setInput(instr, "UTF-8");
            XmlUtils.beginDocument(parser, FACTORY_CONFIG);
            // This is the root's depth; the loop ends at the end tag at this depth, so matching
            // elements at any deeper level are read, not just direct children.
            int outerDepth = parser.getDepth();
            FactoryBean configInfo = new FactoryBean(context);
            int type;
            // Example: with the root at depth 1, an activity start tag at depth 2 adds an entry,
            // its end tag at depth 2 continues the loop, and the root end tag at depth 1 stops it.
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
                if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (ACTIVITY.equals(name)) {
                        String packageName = parser.getAttributeValue(NAMESPACE, FACTORY_PACKAGENAME);
                        String calssName = parser.getAttributeValue(NAMESPACE, FACTORY_CALSSNAME);
                        String code = parser.getAttributeValue(NAMESPACE, FACTORY_CDOE);
                        // Missing attributes come back as null and are passed on unchanged.
                        configInfo.addActivity(code, packageName, calssName);
                    } else if (BROADCAST.equals(name)) {
                        String action = parser.getAttributeValue(NAMESPACE, FACTORY_ACTION);
                        String uri = parser.getAttributeValue(NAMESPACE, FACTORY_URI);
                        String code = parser.getAttributeValue(NAMESPACE, FACTORY_CDOE);
                        configInfo.addBroadcast(code, action, uri);
                    }
                }
            }
            return configInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any parse or setup failure returns null, and the stream is not closed here.
        return null;
    }
}
