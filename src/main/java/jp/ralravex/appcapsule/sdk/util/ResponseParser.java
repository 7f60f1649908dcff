/*
 * Turns an XML response into nested Bundles and then into the SDK's data objects. parseData parses
 * the stream and converts the root element with toBundle. On any failure it reports the exception
 * and hands back an empty Bundle. The typed parsers wrap either the whole Bundle or its "items"
 * list, which items() replaces with an empty list when it is absent. A response that can't be read
 * therefore yields objects with no items rather than an exception.
 */
package jp.ralravex.appcapsule.sdk.util;

import android.os.Bundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.ralravex.appcapsule.sdk.data.ACList;
import jp.ralravex.appcapsule.sdk.data.ACListItem;
import jp.ralravex.appcapsule.sdk.data.AppList;
import jp.ralravex.appcapsule.sdk.data.BeaconInfoList;
import jp.ralravex.appcapsule.sdk.data.GeoPushItem;
import jp.ralravex.appcapsule.sdk.data.GeoPushList;
import jp.ralravex.appcapsule.sdk.data.GroupFolder;
import jp.ralravex.appcapsule.sdk.data.LaunchList;
import jp.ralravex.appcapsule.sdk.data.PushOpen;
import jp.ralravex.appcapsule.sdk.data.Reserve;

/**
 * Reads the API server's XML responses. A response that can't be read is reported and gives empty data.
 */
public final class ResponseParser {

    public static Document parseDocument(InputStream in) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    /**
     * An element's values: each child element's text by its tag; a child element that holds elements
     * gives the list of their values under its tag, and "item" elements the list under "items".
     */
    public static Bundle toBundle(Element element) {
        Bundle bundle = new Bundle();
        ArrayList<Bundle> items = new ArrayList<Bundle>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            Element child = (Element) node;
            ArrayList<Bundle> list = new ArrayList<Bundle>();
            for (Node inner = child.getFirstChild(); inner != null; inner = inner.getNextSibling()) {
                if (inner instanceof Element) {
                    list.add(toBundle((Element) inner));
                }
            }
            // The "item" test comes first, so an item always lands in "items", even when it has
            // children. A child with element children becomes a list under its tag, and its own
            // text is lost. Any other child, even an empty one, becomes a string; an empty element
            // gives "". A repeated non-item tag overwrites the earlier value. Example:
            // <r><coupon_use_type>1</coupon_use_type><item><title>A</title></item><item/></r>
            // gives coupon_use_type "1" and an items list of two Bundles, the second one empty.
            if (child.getTagName().equals("item")) {
                items.add(toBundle(child));
            } else if (!list.isEmpty()) {
                bundle.putParcelableArrayList(child.getTagName(), list);
            } else {
                bundle.putString(child.getTagName(), child.getTextContent());
            }
        }
        // Items are put only when some exist, so a response without them has no "items" key at
        // all.
        if (!items.isEmpty()) {
            bundle.putParcelableArrayList("items", items);
        }
        return bundle;
    }

    /**
     * The values of a response, empty where it can't be read.
     */
    public static Bundle parseData(InputStream in) {
        try {
            return toBundle(parseDocument(in).getDocumentElement());
        } catch (Exception e) {
            ErrorReporter.getInstance().reportException(e);
            return new Bundle();
        }
    }

    static List<Bundle> items(Bundle data) {
        // A missing key gives an empty list, so callers can loop over the result without a null
        // check.
        List<Bundle> items = data.getParcelableArrayList("items");
        return items != null ? items : new ArrayList<Bundle>();
    }

    public static BeaconInfoList parseBeaconInfoList(InputStream in) {
        return new BeaconInfoList(parseData(in));
    }

    public static GeoPushList parseGeoPushList(InputStream in) {
        List<GeoPushItem> items = new ArrayList<GeoPushItem>();
        for (Bundle item : items(parseData(in))) {
            items.add(new GeoPushItem(item));
        }
        return new GeoPushList(items);
    }

    public static PushOpen parsePushOpen(InputStream in) {
        return new PushOpen(parseData(in));
    }

    public static AppList parseAppList(InputStream in) {
        return new AppList(items(parseData(in)));
    }

    public static LaunchList parseLaunchList(InputStream in) {
        return new LaunchList(items(parseData(in)));
    }

    /**
     * A list screen's items.
     */
    static ACList parseList(InputStream in) {
        Bundle data = parseData(in);
        List<ACListItem> items = new ArrayList<ACListItem>();
        for (Bundle item : items(data)) {
            items.add(new ACListItem(item));
        }
        // coupon_use_type is read from the root level. It is null when the response lacks it or
        // could not be read.
        return new ACList(items, data.getString("coupon_use_type"));
    }

    /**
     * The list screens share one response format, so each of these parsers delegates to parseList.
     */
    public static ACList parseCoupons(InputStream in) {
        return parseList(in);
    }

    public static ACList parseFaq(InputStream in) {
        return parseList(in);
    }

    public static ACList parseGallery(InputStream in) {
        return parseList(in);
    }

    public static ACList parseTopics(InputStream in) {
        return parseList(in);
    }

    public static ACList parseNotifications(InputStream in) {
        return parseList(in);
    }

    public static ACList parseProducts(InputStream in) {
        return parseList(in);
    }

    public static ACList parseSettings(InputStream in) {
        return parseList(in);
    }

    public static GroupFolder parseGroupFolder(InputStream in) {
        return new GroupFolder(parseData(in));
    }

    public static Reserve parseReserve(InputStream in) {
        return new Reserve(parseData(in));
    }
}
