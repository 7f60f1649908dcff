/*
 * Shows one coupon's details and runs its use flow. newInstance packs the item and ids into the
 * arguments. onStart either renders that item through refreshViews or requests a coupon or
 * shop-coupon list, and onListLoaded picks the item to show. refreshViews sets couponCode,
 * isDirectUse and isPresentCoupon, which the use button's CouponUseButtonListener and the dialog
 * listeners read through package-private fields. useCoupon sends the request, and onCouponUsed
 * confirms, broadcasts an update and re-renders; showUseDialog and showPresentDialog must create
 * useDialog or presentDialog before their button listeners cancel them.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.ralravex.appcapsule.sdk.AppCapsuleApplication;
import jp.ralravex.appcapsule.sdk.MainActivityCallbacks;
import jp.ralravex.appcapsule.sdk.R;
import jp.ralravex.appcapsule.sdk.util.ApiParamKey;
import jp.ralravex.appcapsule.sdk.util.ApiType;
import jp.ralravex.appcapsule.sdk.util.AppConfig;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.CouponUseType;
import jp.ralravex.appcapsule.sdk.util.DialogUtil;
import jp.ralravex.appcapsule.sdk.util.ImageCacheProvider;
import jp.ralravex.appcapsule.sdk.util.ImageTintUtil;
import jp.ralravex.appcapsule.sdk.util.MenuTab;
import jp.ralravex.appcapsule.sdk.data.ACList;
import jp.ralravex.appcapsule.sdk.data.ACListItem;
import jp.ralravex.appcapsule.sdk.view.ACNetworkImageView;

/**
 * クーポン詳細画面
 */
public class CouponDetailFragment extends BaseFragment {

    /**
     * Layout root, set only when onCreateView gets a non-null container; CouponUseButtonListener
     * also reads it to find the inline code field.
     */
    ViewGroup rootView;
    /**
     * Passed to requestApi in onStart and hidden at the end of every refreshViews.
     */
    private RelativeLayout splashView;
    /**
     * Inline code entry row; refreshViews shows it only for coupons that have a code and are not
     * direct-use.
     */
    private LinearLayout couponCodeLayout;
    /**
     * True when the item's direct-use flag is "1"; CouponUseButtonListener then opens
     * showUseDialog instead of calling useCoupon at once.
     */
    Boolean isDirectUse = false;
    Dialog useDialog;
    Dialog presentDialog;
    /**
     * Coupon on screen, taken from the arguments, from a loaded list, or from the item passed to
     * onCouponUsed.
     */
    private ACListItem currentItem;
    Bundle selectedLinkBundle;
    /**
     * True only for use type "2"; it switches the dialog wording and makes onCouponUsed show the
     * present popup instead of a toast.
     */
    private Boolean isPresentCoupon = false;
    /**
     * Code the user must type; when it is empty, useCoupon accepts any input.
     */
    String couponCode = "";
    /**
     * refreshViews treats "2" as a present coupon and every other value like "1".
     */
    private String couponUseType = "1";

    /**
     * All inputs go into the argument Bundle, which onStart and onListLoaded read back; a null
     * listType falls back to CouponUseType.TYPE1's value.
     */
    public static CouponDetailFragment newInstance(String pageId, String pageTitle,
            ACListItem item, String itemId, String shopId, String listType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        bundle.putString("pageTitle", pageTitle);
        bundle.putString("shopId", shopId);
        bundle.putString("itemId", itemId);
        bundle.putString("pageId", pageId);
        if (listType != null)
            bundle.putString("couponUseType", listType);
        else
            bundle.putString("couponUseType", CouponUseType.TYPE1.getValue());
        CouponDetailFragment fragment = new CouponDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void populateLinks(){
        LinearLayout linkLayout = (LinearLayout) rootView.findViewById(R.id.contentListLL);
        // Cleared first because refreshViews runs again after a list load or a use, and rows would
        // otherwise pile up.
        linkLayout.removeAllViews();
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        int textSize = (int) getActivity().getResources().getDimension(R.dimen.textsize14);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.topMargin = (int) getActivity().getResources().getDimension(R.dimen.margin14dp);

        //リンク
        if(currentItem.getLinks() != null && currentItem.getLinks().size() != 0){
            linkLayout.setVisibility(View.VISIBLE);

            for (Iterator<Bundle> iterator = currentItem.getLinks().iterator(); iterator.hasNext();) {
                Bundle bundle = iterator.next();
                String title = (String) bundle.get("link_title");
                String url = (String) bundle.get("link_url");
                // Links without a URL get no row, and a missing title falls back to the URL text;
                // for example, a link with only link_url shows that URL.
                if (url != null && url.length() != 0) {
                    if(title == null && url != null)
                        title = url;

                    LinearLayout layoutRow = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.item_list_link, null);
                    // The tag carries the whole link Bundle, which CouponLinkClickListener reads
                    // back on click.
                    layoutRow.setTag(bundle);
                    layoutRow.setOnClickListener(linkClickListener);
                    layoutRow.setBackgroundResource(R.drawable.link_btn_waku);

                    TextView linkText = (TextView) layoutRow.findViewById(R.id.text1);
                    linkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    linkText.setText(title);

                    ImageButton urlBtn = (ImageButton) layoutRow.findViewById(R.id.ic_link);
                    urlBtn.setImageDrawable(ImageTintUtil.tint(context,getResources().getDrawable(R.drawable.ic_link), tintColor));
                    linkLayout.addView(layoutRow, llp);
                }
            }
        }

        //電話アクション
        if(currentItem.getTel() != null && !currentItem.getTel().equals("")){
            // A non-empty phone number adds one more row, tagged with the number itself for
            // TelClickListener.
            linkLayout.setVisibility(View.VISIBLE);
            LinearLayout layoutRow = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.item_list_link, null);
            layoutRow.setTag(currentItem.getTel());
            layoutRow.setOnClickListener(extraLinkClickListener);
            layoutRow.setBackgroundResource(R.drawable.link_btn_waku);

            TextView tel = (TextView) layoutRow.findViewById(R.id.text1);
            tel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tel.setText(currentItem.getTelTitle());

            ImageButton urlBtn = (ImageButton) layoutRow.findViewById(R.id.ic_link);
            urlBtn.setImageDrawable(ImageTintUtil.tint(context,getResources().getDrawable(R.drawable.ic_tel), tintColor));
            linkLayout.addView(layoutRow,llp);
        }
    }

    /**
     * One listener serves every link row, because each click reads the row's tag instead of
     * keeping per-row state.
     */
    public View.OnClickListener linkClickListener = new CouponLinkClickListener(this);


    public View.OnClickListener extraLinkClickListener = new TelClickListener(this);

    @Override
    public void onListLoaded(ACList list, ApiType apiType) {
        // A null or empty list leaves the screen as it is.
        if(list == null || list.getItems() == null || list.getItems().size() == 0)
            return;
        // The list's use type overrides the argument value before refreshViews reads it.
        couponUseType = list.getCouponUseType();
        String itemId = args.getString("itemId","");
        // With an itemId, only the matching item is shown, and it is saved into the arguments so
        // the next onStart renders it without a request; if nothing matches, the view is not
        // changed.
        if(!itemId.equals("")){
            for (ACListItem item : (List<ACListItem>) list.getItems()) {
                if(item.getId().equals(itemId)){
                    args.putParcelable("item", item);
                    currentItem = item;
                    refreshViews();
                    return;
                }
            }
            return;
        }
        // Without an itemId, the first item is shown.
        currentItem = (ACListItem) list.getItems().get(0);
        refreshViews();
    }

    @Override
    public void onCouponUsed(ACListItem item) {

        // isPresentCoupon comes from the last refreshViews, so the popup appears only for use type
        // "2".
        if(isPresentCoupon)
            showPresentDialog(item);
        else
            Toast.makeText(getActivity(), "このクーポンを利用しました。", Toast.LENGTH_SHORT).show();

        // The broadcast action is the package name plus ".UPDATE_COUPON"; the application's coupon
        // and badge counts are refreshed as well.
        Intent intent = new Intent(getActivity().getPackageName()+".UPDATE_COUPON");
        getActivity().sendBroadcast(intent);
        ((AppCapsuleApplication) getActivity().getApplication()).refreshCouponCount();
        ((AppCapsuleApplication) getActivity().getApplication()).refreshBadgeCount();

        currentItem = item;
        // The returned item also replaces the stored argument, because onStart re-reads it and
        // would otherwise show the item as it was before use.
        args.remove("item");
        args.putParcelable("item", item);
        refreshViews();
    }

    /**
     * プレゼント券(ポップアップ)
     * @param item
     */
    public void showPresentDialog(ACListItem item) {
        // Fills the popup from the given item, with its used date formatted by
        // AppUtil.formatDateTime.
        String couponTitle = item.getTitle();
        String couponPresent = item.getPresent();
        String couponConditions = item.getConditions();
        String couponDate = AppUtil.formatDateTime(item.getUsedDate());

        LayoutInflater factory = LayoutInflater.from(getActivity());
        ScrollView scrollView = (ScrollView) factory.inflate(R.layout.dialog_coupon_presen, null);
        TextView title = (TextView) scrollView.findViewById(R.id.coupon_title);
        title.setText(couponTitle);
        TextView present = (TextView) scrollView.findViewById(R.id.coupon_present);
        present.setText(couponPresent);
        TextView conditions = (TextView) scrollView.findViewById(R.id.coupon_usage_conditions);
        conditions.setText(couponConditions);
        TextView dateTime = (TextView) scrollView.findViewById(R.id.used_date);
        dateTime.setText(couponDate);
        // Stored in the field before the close listener is attached, since that listener cancels
        // this field.
        presentDialog = new AlertDialog.Builder(getActivity()).setView(scrollView).create();

        Button closeButton = (Button) scrollView.findViewById(R.id.cancelBtn);
        closeButton.setOnClickListener(new CouponCloseListener(this));
        presentDialog.show();
    }

    /**
     * Outside preview mode, a required code must match exactly. For example, with couponCode "A1"
     * an input of "a1" is rejected, while an empty couponCode accepts any input.
     */
    public void useCoupon(String code){
        if(!AppConfig.isPreview){
            if(couponCode != null && !couponCode.equals("")) {
                if(!code.equals(couponCode)) {
                    DialogUtil.showMessage(getActivity(),"エラー", "クーポンコードを確認してください", null);
                    return;
                }
            }

            ApiType apiType = ApiType.coupon;
            // A non-empty shopId argument sends the request to shop_coupon; otherwise it goes to
            // coupon, with the current item's id as coupon_id.
            String shopId = args.getString("shopId");
            if(shopId != null && !shopId.equals(""))
                apiType = ApiType.shop_coupon;

            Map<String,String> filter = new HashMap<String,String>();
            filter.put(ApiParamKey.coupon_id.toString(), currentItem.getId());
            requestApiSilently(apiType, filter, null);
        }
        else{
            // Preview builds only show a notice and make no request.
            DialogUtil.showMessage(getActivity(), null, getString(R.string.disable_in_preview), null);
        }
    }

    /**
     * Copies currentItem into the views, so currentItem and couponUseType must be set first. It
     * also derives couponCode, isDirectUse and isPresentCoupon, rebuilds the link rows and finally
     * hides splashView.
     */
    public void refreshViews(){

        TextView titleTv = (TextView) rootView.findViewById(R.id.titleTv);
        titleTv.setText(currentItem.getTitle());

        titleTv.setVisibility(View.VISIBLE);
        titleTv.setTextColor(AppUtil.parseColor(themeColor));

        TextView detailTv = (TextView) rootView.findViewById(R.id.detailTv);
        detailTv.setText(currentItem.getDetail());

        TextView specialTv = (TextView) rootView.findViewById(R.id.specialTv);
        specialTv.setText(currentItem.getPresent());

        TextView timeTv = (TextView) rootView.findViewById(R.id.timeTv);
        // The period is shown as start-end, each end formatted by AppUtil.formatDate.
        timeTv.setText(AppUtil.formatDate(currentItem.getStartDate())+"-"+AppUtil.formatDate(currentItem.getEndDate()));

        TextView conditionTv = (TextView) rootView.findViewById(R.id.conditionTv);
        conditionTv.setText(currentItem.getConditions());

        ACNetworkImageView image = (ACNetworkImageView) rootView.findViewById(R.id.nwImage);
        String imgUrl = currentItem.getImageUrl();
        if(imgUrl != null && !imgUrl.equals("")){
            image.setVisibility(View.VISIBLE);
            image.loadImage(imgUrl, new ImageLoader(getRequestQueue(), ImageCacheProvider.getInstance()));
        }

        TextView couponCount = (TextView) rootView.findViewById(R.id.useCouponCountTV );
        // Total limit: a remaining count such as "3" fills coupon_lot_count2, and an empty count
        // shows the unlimited text.
        if(currentItem.getLimitType().equals("total")) {
            if (!currentItem.getRemainingCount().equals("")) {
                String couponStr = getString(R.string.coupon_lot_count2, currentItem.getRemainingCount());
                couponCount.setText(couponStr);
            } else {
                couponCount.setText("残り使用可能数 無制限");
            }
        }
        else if(currentItem.getLimitType().equals("daily")) {
            String firstResetTime = "";
            // Daily limit: the reset times are a comma list, so "10:00,15:00" gives a count of 2
            // and a first time of "10:00".
            String resetTimes[] = currentItem.getResetTimes().split(",");
            if (resetTimes.length > 0)
                firstResetTime = resetTimes[0];
            int couponLot = resetTimes.length;

            String couponStr = getString(R.string.coupon_reset_time, String.valueOf(couponLot), firstResetTime);
            couponCount.setText(couponStr);
        }
        else{
            // Any other limit type is displayed the same way as total.
            if (!currentItem.getRemainingCount().equals("")) {
                String couponStr = getString(R.string.coupon_lot_count2, currentItem.getRemainingCount());
                couponCount.setText(couponStr);
            } else {
                couponCount.setText("残り使用可能数 無制限");
            }
        }

        Button useCouponBtn = (Button) rootView.findViewById(R.id.useCouponBtn);
        // Use type "1": a remaining count of exactly "0" swaps in the used drawable and disables
        // the button.
        if(couponUseType.equals("1")){
            isPresentCoupon = false;
            if(!currentItem.getRemainingCount().equals("0"))
                useCouponBtn.setBackgroundResource(R.drawable.coupon_use_btn1);
            else{
                useCouponBtn.setBackgroundResource(R.drawable.coupon_used_btn);
                useCouponBtn.setEnabled(false);
            }
        }
        else if(couponUseType.equals("2")){
            // A present coupon uses the btn3 drawable, which showUseDialog also applies to its
            // confirm button.
            isPresentCoupon = true;
            if(!currentItem.getRemainingCount().equals("0"))
                useCouponBtn.setBackgroundResource(R.drawable.coupon_use_btn3);
            else{
                useCouponBtn.setBackgroundResource(R.drawable.coupon_used_btn);
                useCouponBtn.setEnabled(false);
            }
        }
        else {
            // Unknown use types fall back to the normal flow.
            isPresentCoupon = false;
            if(!currentItem.getRemainingCount().equals("0"))
                useCouponBtn.setBackgroundResource(R.drawable.coupon_use_btn1);
            else{
                useCouponBtn.setBackgroundResource(R.drawable.coupon_used_btn);
                useCouponBtn.setEnabled(false);
            }
        }

        NetworkImageView badgeNIV = (NetworkImageView) rootView.findViewById(R.id.badgeNIV);
        // A badge URL shows the badge and hides paddingView.
        if(currentItem.getBadgeUrl() != null && !currentItem.getBadgeUrl().equals("") ){
            badgeNIV.setVisibility(View.VISIBLE);
            badgeNIV.setImageUrl(currentItem.getBadgeUrl(), new ImageLoader(getRequestQueue(), ImageCacheProvider.getInstance()));
            View paddingView = rootView.findViewById(R.id.paddingView);
            paddingView.setVisibility(View.GONE);
        }

        // Direct-use coupons take their code inside the dialog, so the inline row stays hidden for
        // them and for coupons without a code.
        couponCode = currentItem.getCouponCode();
        isDirectUse = currentItem.getDirectUse() != null && currentItem.getDirectUse().equals("1");
        if(couponCode == null || couponCode.equals("") || isDirectUse){
            couponCodeLayout.setVisibility(View.GONE);
        }else{
            couponCodeLayout.setVisibility(View.VISIBLE);
            EditText couponCodeET = (EditText) rootView.findViewById(R.id.couponCodeET );
            // Cleared so that text typed for a previous item is not sent again.
            couponCodeET.setText("");
        }

        populateLinks();
        splashView.setVisibility(View.GONE);
    }

    /**
     * Builds the confirmation dialog for currentItem. The attention texts depend on the limit
     * type, a code field appears only when couponCode is set, and present coupons also show their
     * conditions.
     */
    public void showUseDialog() {
        ACListItem item = currentItem;
        LayoutInflater factory = LayoutInflater.from(getActivity());
        ScrollView useScroll = (ScrollView) factory.inflate(R.layout.dialog_coupon_use, null);
        TextView at1 = (TextView) useScroll.findViewById(R.id.attention_text1);
        TextView at2 = (TextView) useScroll.findViewById(R.id.attention_text2);
        TextView at3 = (TextView) useScroll.findViewById(R.id.attention_text3);
        // This verb goes into every attention string: the issue wording for present coupons and
        // the use wording otherwise.
        String btnStr = isPresentCoupon?"発券":"使用";
        // Daily coupons show two texts with the first in red; other types show three with the
        // middle one in red.
        if(item.getLimitType().equalsIgnoreCase("daily")) {
            String attenText1 = getResources().getString(R.string.coupon_attention_text1, btnStr);
            at1.setText(attenText1);
            at1.setTextColor(Color.RED);
            String attenText2 = getResources().getString(R.string.coupon_attention_text2, btnStr);
            at2.setText(attenText2);
            at2.setTextColor(Color.BLACK);
            at3.setVisibility(View.GONE);
        }
        else{
            String attenText = getResources().getString(R.string.coupon_attention_text3, btnStr);
            at1.setText(attenText);
            at1.setTextColor(Color.BLACK);
            at2.setText(getResources().getString(R.string.coupon_attention_text4, btnStr));
            at2.setTextColor(Color.RED);
            at3.setText(getResources().getString(R.string.coupon_attention_text5, btnStr));
            at3.setTextColor(Color.BLACK);
            at3.setVisibility(View.VISIBLE);
        }

        // Stays null for coupons without a code, which tells CouponConfirmListener to skip its
        // blank-code check.
        EditText couponCodeET = null;
        LinearLayout couponCodeLL = (LinearLayout) useScroll.findViewById(R.id.couponCodeLL);
        if(couponCode == null || couponCode.equals("")) {
            couponCodeLL.setVisibility(View.GONE);
        }
        else{
            couponCodeLL.setVisibility(View.VISIBLE);
            couponCodeET = (EditText) useScroll.findViewById(R.id.couponCodeET );
        }

        if(isPresentCoupon) {
            String couponConditions = item.getConditions();
            LinearLayout couponConditionsLL = (LinearLayout) useScroll.findViewById(R.id.couponConditionsLL);
            couponConditionsLL.setVisibility(View.VISIBLE);
            TextView conditions = (TextView) useScroll.findViewById(R.id.coupon_usage_conditions);
            conditions.setText(couponConditions);
        }

        useDialog = new AlertDialog.Builder(getActivity()).setView(useScroll).create();


        Button useBtn = (Button) useScroll.findViewById(R.id.useCouponBtn);
        if(isPresentCoupon)
            useBtn.setBackgroundResource(R.drawable.coupon_use_btn3);

        Button cancelBtn = (Button) useScroll.findViewById(R.id.cancelBtn);

        // The confirm listener reads the dialog's own code field, not the inline one on the page.
        useBtn.setOnClickListener(new CouponConfirmListener(this, couponCodeET));

        cancelBtn.setOnClickListener(new CouponCancelListener(this));

        useDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container this returns null and leaves rootView and the cached views unset;
        // otherwise the use button is wired before the inherited setup calls.
        View ret = null;
        if (container != null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_detail_coupon, container, false);
            splashView = (RelativeLayout) rootView.findViewById(R.id.splash);
            couponCodeLayout = (LinearLayout) rootView.findViewById(R.id.couponCodeLL);

            Button useCouponBtn = (Button) rootView.findViewById(R.id.useCouponBtn);
            useCouponBtn.setOnClickListener(new CouponUseButtonListener(this));



            setTitle(args.getString("pageTitle"));
            setupLayout();
            initViews(rootView);
            setupListeners(rootView);
            ret = rootView;
        }
        return ret;
    }

    /**
     * Renders the item passed in the arguments or, if there is none, requests a list.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((MainActivityCallbacks) getActivity()).onContentShown();

        // The argument use type is restored on each start, before refreshViews reads it.
        couponUseType = args.getString("couponUseType");

        currentItem = args.getParcelable("item");
        if(currentItem != null){
            refreshViews();
        }
        /*
         * ShopにいってからCoupon一覧を見た場合、shop couponリストを表示
         */
        else {
            String pageId = args.getString("pageId");
            // A page with a shopId that is not the coupon tab asks for that shop's coupons; a
            // coupon-tab pageId or an empty shopId requests the general coupon list.
            if(pageId != null && !pageId.equals("") && !pageId.equals(MenuTab.COUPON.getValue()) &&
                    args.getString("shopId") != null && !args.getString("shopId").equals("")){
                String shopId = args.getString("shopId");
                Map<String,String> params = new HashMap<String,String>();
                params.put(ApiParamKey.shop_id.toString(), shopId);
                requestApi(ApiType.shop_coupon, params, splashView);
            }else {
                requestApi(ApiType.coupon, null, splashView);
            }
        }
    }
}
