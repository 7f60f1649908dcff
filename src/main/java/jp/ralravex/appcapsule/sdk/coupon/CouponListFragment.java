/*
 * Shows the coupons that are still valid and opens a detail fragment when one is tapped. Data
 * comes from the "list" argument at creation or, if that is empty or has been cleared, from an API
 * request in onStart whose result arrives in onListLoaded. onListLoaded drops expired coupons,
 * refills the adapter's list, hides the splash and caches the result in the application under the
 * coupon tab key. A receiver registered in onCreate and unregistered in onDestroy sets coupons to
 * null on the package's UPDATE_COUPON broadcast, so the next onStart requests the list again.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ralravex.appcapsule.sdk.AppCapsuleApplication;
import jp.ralravex.appcapsule.sdk.MainActivityCallbacks;
import jp.ralravex.appcapsule.sdk.R;
import jp.ralravex.appcapsule.sdk.util.ApiParamKey;
import jp.ralravex.appcapsule.sdk.util.ApiType;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.CouponUseType;
import jp.ralravex.appcapsule.sdk.util.ImageCacheProvider;
import jp.ralravex.appcapsule.sdk.util.MenuTab;
import jp.ralravex.appcapsule.sdk.data.ACList;
import jp.ralravex.appcapsule.sdk.data.ACListItem;
import jp.ralravex.appcapsule.sdk.view.ACListView;
import jp.ralravex.appcapsule.sdk.view.FootviewType;
import jp.ralravex.appcapsule.sdk.view.LoadNotification;

public class CouponListFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoadNotification {

    private ACListView listView;
    private RelativeLayout splashLayout;
    /**
     * Package-visible so CouponUpdateReceiver can null it; a null or empty value makes onStart
     * request data.
     */
    List coupons;
    private CouponAdapter adapter;
    /**
     * Passed to every detail fragment; it falls back to CouponUseType.TYPE1 when the list carries
     * none.
     */
    private String couponUseType;

    private final BroadcastReceiver couponUpdateReceiver = new CouponUpdateReceiver(
            this);

    /**
     * The bundle carries the list, shop id, title and page id, which the other methods read back
     * through args.
     */
    public static CouponListFragment newInstance(String pageId,
            String pageTitle, ACList acList, String shopId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("list", acList);
        bundle.putString("shopId", shopId);
        bundle.putString("pageTitle", pageTitle);
        bundle.putString("pageId", pageId);
        CouponListFragment listFragment = new CouponListFragment();
        listFragment.setArguments(bundle);
        return listFragment;
    }

    // Keeps coupons whose end date is today or later; items with unparseable dates are kept.
    public List filterAvailable(List coupons) {
        Calendar calendar = Calendar.getInstance();
        // Today and the end date both go through the yyyy/MM/dd pattern, so time of day is dropped
        // and only calendar days are compared.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd");
        String todayStr = simpleDate.format(calendar.getTime());
        List available = new ArrayList();
        for (ACListItem item : (List<ACListItem>) coupons) {
            try {
                String formatDate = AppUtil.formatDate(item.getEndDate());
                // An end date equal to today compares 0 and is kept; an end date one day earlier
                // compares 1 and is dropped.
                int result = simpleDate.parse(todayStr).compareTo(simpleDate.parse(formatDate));
                if (result <= 0) {
                    available.add(item);
                } 
            } catch (ParseException e) {
                available.add(item);
            }
        }

        return available;

    }

    @Override
    public void onListLoaded(ACList couponSet, ApiType apiType) {

        // A null set or null items leaves the adapter, the splash and the cache unchanged.
        if (couponSet != null && couponSet.getItems() != null) {
            if (couponSet.getCouponUseType() == null) {
                couponUseType = CouponUseType.TYPE1.getValue();
            } else {
                couponUseType = couponSet.getCouponUseType();
            }
            // The resolved use type is written back into args beside the other page arguments.
            args.putString("couponUseType", couponUseType);
            coupons = filterAvailable(couponSet
                    .getItems());
            // Replaces what the adapter held before. The filtered list is also cached in the
            // application under the coupon tab key.
            adapter.getItems().clear();
            adapter.getItems().addAll(coupons);
            adapter.notifyDataSetChanged();
            // Forces a redraw after the adapter has been told about the new contents.
            listView.invalidate();

            // Hides the loading overlay that onStart passed to requestApi.
            splashLayout.setVisibility(View.GONE);
            ((AppCapsuleApplication) getActivity().getApplication())
                    .putList(MenuTab.COUPON.getValue(), coupons);
        }
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACList list = args.getParcelable("list");
        if (list != null) {
            // Taken as given: coupons from the arguments are not filtered by date, because only
            // onListLoaded filters.
            coupons = list.getItems();
            couponUseType = list
                    .getCouponUseType();
            if (couponUseType == null) {
                couponUseType = CouponUseType.TYPE1.getValue();
            }
        }
        // The action name is built from the package name; each registration here is matched by the
        // unregister in onDestroy.
        getActivity().registerReceiver(couponUpdateReceiver,
                new IntentFilter(getActivity().getPackageName() + ".UPDATE_COUPON"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without a container nothing is inflated, and listView, adapter and splashLayout keep
        // their previous values.
        if (container == null) {
            return null;
        }
        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.fragment_aclistview1,
                container, false);
        listView = (ACListView) root.findViewById(R.id.listview);
        listView.setLoadNotification(this);
        listView.setFootviewType(FootviewType.NONE);
        // The adapter starts from coupons as they are at view creation; a null value becomes an
        // empty list inside the adapter.
        adapter = new CouponAdapter(this, context, coupons, new ImageLoader(
                getRequestQueue(), ImageCacheProvider
                        .getInstance()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setCacheColorHint(Color.TRANSPARENT);
        splashLayout = (RelativeLayout) root.findViewById(R.id.splash);

        String coupontitle = args
                .getString("pageTitle");
        setTitle(coupontitle);
        setupViews();
        return root;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(couponUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> viewGroup, View v, int pos, long id) {

        // The item is read by position from the adapter's list, so it matches the tapped row; page
        // id, shop id and use type pass through to the detail page.
        CouponDetailFragment detailFragment = CouponDetailFragment
                .newInstance(
                        args.getString("pageId"),
                        ((ACListItem) adapter.getItems().get(pos)).getName(),
                        (ACListItem) adapter.getItems().get(pos),
                        ((ACListItem) adapter.getItems().get(pos)).getId(),
                        args.getString("shopId"),
                        couponUseType);

        ((FragmentContainer) getParentFragment())
                .addFragment(detailFragment, R.id.containerFL, "", true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The back button is shown only for pages not opened as a tab.
        boolean tab = getArguments().getBoolean("TAB");
        if (!tab) {
            ((MainActivityCallbacks) getActivity()).showBackButton();
        }

        // A request is sent only when nothing is loaded, for example after the update broadcast
        // cleared the list; otherwise the splash is just hidden.
        if (coupons == null || coupons.size() == 0) {
            String pageId = args.getString("pageId");
            // A null or empty page id, or the coupon tab's own id, loads the general coupon list;
            // any other page id counts as a shop page and sends shop_id from the arguments.
            if (pageId == null || pageId.equals("") ||
                    pageId.equals(MenuTab.COUPON.getValue())) {
                requestApi(ApiType.coupon, null, splashLayout);
            } else {
                String shopId = args.getString("shopId");
                Map<String, String> params = new HashMap<String, String>();
                params.put(ApiParamKey.shop_id
                        .toString(), shopId);
                requestApi(ApiType.shop_coupon, params, splashLayout);
            }
        } else {
            splashLayout.setVisibility(View.GONE);
        }
    }

}
