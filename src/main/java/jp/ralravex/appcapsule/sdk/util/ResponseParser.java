package jp.ralravex.appcapsule.sdk.util;

import android.os.Bundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.ralravex.appcapsule.sdk.data.AppList;
import jp.ralravex.appcapsule.sdk.data.BeaconInfoList;
import jp.ralravex.appcapsule.sdk.data.GeoPushItem;
import jp.ralravex.appcapsule.sdk.data.GeoPushList;
import jp.ralravex.appcapsule.sdk.data.LaunchList;
import jp.ralravex.appcapsule.sdk.data.PushOpen;

/**
 * Reads the API server's XML responses. A response that can't be read is reported and gives empty data.
 */
public final class ResponseParser {

    public static Document parseDocument(InputStream in) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    /**
     * The text of each child element of element, by its tag.
     */
    static Bundle toBundle(Element element) {
        Bundle bundle = new Bundle();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                bundle.putString(child.getNodeName(), child.getTextContent());
            }
        }
        return bundle;
    }

    /**
     * The response element's values, then each "item" element's.
     */
    static List<Bundle> read(InputStream in, Bundle values) {
        List<Bundle> items = new ArrayList<Bundle>();
        try {
            Document document = parseDocument(in);
            values.putAll(toBundle(document.getDocumentElement()));
            NodeList nodes = document.getElementsByTagName("item");
            for (int i = 0; i < nodes.getLength(); i++) {
                items.add(toBundle((Element) nodes.item(i)));
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().reportException(e);
        }
        return items;
    }

    public static BeaconInfoList parseBeaconInfoList(InputStream in) {
        Bundle values = new Bundle();
        read(in, values);
        return new BeaconInfoList(values);
    }

    public static GeoPushList parseGeoPushList(InputStream in) {
        List<GeoPushItem> items = new ArrayList<GeoPushItem>();
        for (Bundle item : read(in, new Bundle())) {
            items.add(new GeoPushItem(item));
        }
        return new GeoPushList(items);
    }

    public static PushOpen parsePushOpen(InputStream in) {
        Bundle values = new Bundle();
        read(in, values);
        return new PushOpen(values);
    }

    public static AppList parseAppList(InputStream in) {
        return new AppList(read(in, new Bundle()));
    }

    public static LaunchList parseLaunchList(InputStream in) {
        return new LaunchList(read(in, new Bundle()));
    }
}
