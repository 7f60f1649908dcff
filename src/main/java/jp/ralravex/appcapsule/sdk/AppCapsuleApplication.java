package jp.ralravex.appcapsule.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ralravex.appcapsule.sdk.data.ACListItem;
import jp.ralravex.appcapsule.sdk.data.AppConfig;
import jp.ralravex.appcapsule.sdk.data.AppInfo;
import jp.ralravex.appcapsule.sdk.data.DeviceChange;
import jp.ralravex.appcapsule.sdk.data.LaunchList;
import jp.ralravex.appcapsule.sdk.data.PointCardList;
import jp.ralravex.appcapsule.sdk.data.ShopCategoryList;
import jp.ralravex.appcapsule.sdk.data.ShopList;
import jp.ralravex.appcapsule.sdk.prefs.PrefKeys;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.ErrorReporter;
import jp.ralravex.appcapsule.sdk.util.MenuTab;
import jp.ralravex.appcapsule.sdk.util.ResponseParser;

/**
 * The app: its settings, its design, and the data its screens share.
 */
public class AppCapsuleApplication extends Application {
    private AppConfig appConfig;
    private final Map<String, AppSession> sessions = new HashMap<String, AppSession>();
    /** Data the screens hand over, by key. */
    final Map<String, Object> cachedData = new HashMap<String, Object>();
    ShopList shopList;
    ShopCategoryList shopCategoryList;
    Map shopMap;
    Map couponMap;
    Map eventMap;
    PointCardList pointCardList;
    List geoPushItems;
    List newsList;
    LaunchList launchList;
    /** The pages of the app's design, with their "page_id", "name", "type" and "tab" (1 for a menu tab). */
    List<Bundle> pages = new ArrayList<Bundle>();
    /** The values of the app's design, such as its "app_name" and "app_url". */
    Bundle designValues = new Bundle();
    String loginAccount;
    String loginToken;
    int couponCount;
    int badgeCount;

    @Override
    public void onCreate() {
        super.onCreate();
        appConfig = new AppConfig(this);
        ErrorReporter.getInstance().init(this);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public AppSession getSession(String id) {
        AppSession session = sessions.get(id);
        if (session == null) {
            session = new AppSession();
            sessions.put(id, session);
        }
        return session;
    }

    /**
     * Applies the saved design.xml: the app status, message and required version go into the main
     * preferences, each theme's colours into session "0".
     */
    public void reloadDesign() {
        try {
            Document design = ResponseParser.parseDocument(openFileInput("design.xml"));
            SharedPreferences prefs = getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE);
            designValues = ResponseParser.toBundle(design.getDocumentElement());
            prefs.edit().putString("APP_STATUS", designValues.getString("app_status", ""))
                    .putString("MESSAGE", designValues.getString("message", ""))
                    .putString("VERSION", designValues.getString("version", "")).commit();
            List<Bundle> designPages = designValues.getParcelableArrayList("pages");
            pages = designPages != null ? designPages : new ArrayList<Bundle>();
            Map<String, Object> attributes = getSession("0").getAttributes();
            NodeList themes = design.getElementsByTagName("theme");
            for (int i = 0; i < themes.getLength(); i++) {
                Element theme = (Element) themes.item(i);
                for (Node attr = theme.getFirstChild(); attr != null; attr = attr.getNextSibling()) {
                    if (attr.getNodeType() == Node.ELEMENT_NODE) {
                        attributes.put(AppUtil.themeKey(theme.getAttribute("id"), attr.getNodeName()), attr.getTextContent());
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().reportException(e);
        }
    }

    public void clearCachedData() {
        cachedData.clear();
    }

    public void clearCachedImages() {
        for (String name : fileList()) {
            if (!name.equals("design.xml")) {
                deleteFile(name);
            }
        }
    }

    /**
     * No push is held back in this SDK: a push opened while the splash is inactive is already
     * handled by its own listener.
     */
    public void handlePendingPush() {
        AppUtil.log("AppCapsuleApplication handlePendingPush");
    }

    public AppInfo getAppInfo() {
        return new AppInfo(designValues);
    }

    /**
     * Keeps this device's device change codes across starts; null clears them.
     */
    public void setDeviceChange(String pass, String code) {
        getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE).edit()
                .putString("DEVICE_CHANGE_PASS", pass).putString("DEVICE_CHANGE_CODE", code).commit();
    }

    public DeviceChange getDeviceChange() {
        SharedPreferences prefs = getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE);
        Bundle values = new Bundle();
        values.putString("change_pass", prefs.getString("DEVICE_CHANGE_PASS", null));
        values.putString("change_code", prefs.getString("DEVICE_CHANGE_CODE", null));
        return new DeviceChange(values);
    }

    public void setShopList(ShopList shopList) {
        this.shopList = shopList;
    }

    public void setShopCategoryList(ShopCategoryList shopCategoryList) {
        this.shopCategoryList = shopCategoryList;
    }

    public void setShopMap(Map shopMap) {
        this.shopMap = shopMap;
    }

    public void setCouponMap(Map couponMap) {
        this.couponMap = couponMap;
    }

    public void setEventMap(Map eventMap) {
        this.eventMap = eventMap;
    }

    public void setPointCardList(PointCardList pointCardList) {
        this.pointCardList = pointCardList;
    }

    public void setGeoPushItems(List geoPushItems) {
        this.geoPushItems = geoPushItems;
    }

    /**
     * Keeps the list a screen fetched under key (the coupon tab's page id for the coupons).
     */
    public void putList(String key, List list) {
        cachedData.put(key, list);
    }

    /**
     * Counts the coupons of the kept coupon list that can still be used.
     */
    public void refreshCouponCount() {
        couponCount = 0;
        List coupons = (List) cachedData.get(MenuTab.COUPON.getValue());
        for (int i = 0; coupons != null && i < coupons.size(); i++) {
            if (!"0".equals(((ACListItem) coupons.get(i)).getRemainingCount())) {
                couponCount++;
            }
        }
    }

    /**
     * The app's badge shows the coupons that can still be used.
     */
    public void refreshBadgeCount() {
        badgeCount = couponCount;
    }

    public void clearCouponData() {
        cachedData.remove(MenuTab.COUPON.getValue());
        couponCount = 0;
        couponMap = null;
    }

    public void clearEventData() {
        eventMap = null;
    }

    public void setNewsList(List newsList) {
        this.newsList = newsList;
    }

    public void setLaunchList(LaunchList launchList) {
        this.launchList = launchList;
    }

    public void setLoginInfo(String account, String token) {
        loginAccount = account;
        loginToken = token;
    }
}
