/*
 * Shows a stamp card screen built from a Stamp. onStart either sends a stamp__info request when no
 * Stamp is held or redraws with updateView, and setStamp stores a new Stamp and redraws.
 * updateView fills the benefit rows, the stamp grid, the share and attention notes and the expiry
 * dates, then hides the splash. The grid is sized later, in a posted layoutStampGrid call, once
 * its width is known, which scales fixed card dimensions to that width. Stamp and background
 * images are kept in drawable caches, read from a saved file when one exists and downloaded
 * otherwise. A guide button lives in the action bar from onStart to onPause, and a QR broadcast
 * receiver lives from onCreate to onDestroy.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import jp.ralravex.appcapsule.sdk.MainActivityCallbacks;
import jp.ralravex.appcapsule.sdk.R;
import jp.ralravex.appcapsule.sdk.prefs.PrefKeys;
import jp.ralravex.appcapsule.sdk.util.ApiType;
import jp.ralravex.appcapsule.sdk.util.AppConfig;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.ImageCacheProvider;
import jp.ralravex.appcapsule.sdk.data.Stamp;
import jp.ralravex.appcapsule.sdk.view.ACNetworkImageView;

public class StampFragment extends BaseFragment {
    private GridView gridView;
    private StampAdapter adapter;
    private LinearLayout benefitLayout;
    private LinearLayout benefitParentLayout;
    /**
     * Number of collected stamps, set in loadStampImage from the Stamp, or to 1 in preview; its
     * value when onCreateView runs is handed to the new adapter.
     */
    private int stampCount = 0;
    private RelativeLayout splashLayout;
    private ViewGroup rootView;
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy, so it must not be
     * replaced in between.
     */
    private final BroadcastReceiver qrCodeReceiver = new StampQrReceiver(this);

    /**
     * Package-private like stamp, stampImageDrawable and scale, so other classes in this package
     * can reach these through the fragment.
     */
    SharedPreferences preferences;
    /**
     * Holds the scaled card background; once set, loadBackgroundImage reuses it instead of reading
     * or downloading the image again.
     */
    private Drawable backgroundDrawable;
    /**
     * Filled by applyStampImage; the stamp-get dialog shows it when it is already loaded.
     */
    Drawable stampImageDrawable;

    private LinearLayout shareLayout;
    private LinearLayout attentionLayout;
    private TextView attentionText;
    Stamp stamp;
    /**
     * Ratio of the grid's real width to the design card width, recomputed on each layoutStampGrid
     * call; stays 1 until the first layout.
     */
    float scale = 1f;

    /**
     * 規定のカードのサイズ(画面縮小影響なし)
     */
    private static final int STAMPCARD_HEIGHT_5_1 = R.dimen.stampcard_height_5_1;
    /**
     * The suffix pairs columns with rows: getCardHeight maps 10 stamps to 5_2 and 16 to 4_4, so
     * the stamp count equals columns times rows.
     */
    private static final int STAMPCARD_HEIGHT_5_2 = R.dimen.stampcard_height_5_2;
    private static final int STAMPCARD_HEIGHT_5_3 = R.dimen.stampcard_height_5_3;
    private static final int STAMPCARD_HEIGHT_5_4 = R.dimen.stampcard_height_5_4;
    private static final int STAMPCARD_HEIGHT_5_5 = R.dimen.stampcard_height_5_5;
    private static final int STAMPCARD_HEIGHT_5_6 = R.dimen.stampcard_height_5_6;
    private static final int STAMPCARD_HEIGHT_4_1 = R.dimen.stampcard_height_4_1;
    private static final int STAMPCARD_HEIGHT_4_2 = R.dimen.stampcard_height_4_2;
    private static final int STAMPCARD_HEIGHT_4_3 = R.dimen.stampcard_height_4_3;
    private static final int STAMPCARD_HEIGHT_4_4 = R.dimen.stampcard_height_4_4;
    private static final int STAMPCARD_HEIGHT_3_1 = R.dimen.stampcard_height_3_1;
    private static final int STAMPCARD_HEIGHT_3_2 = R.dimen.stampcard_height_3_2;
    private static final int STAMPCARD_HEIGHT_3_3 = R.dimen.stampcard_height_3_3;

    /**
     * GridViewのレイアウト調整
     * @param stampCount スタンプ数
     */
    private void layoutStampGrid(int stampCount) {
        // Card dimensions are designed for this width and are scaled to the grid: a 720px grid on
        // a 600px design width gives scale 1.2, so a 400px card height becomes 480.
        int defWidth = getResources().getDimensionPixelSize(R.dimen.stamp_card_width_size);
        int cardHeight = getCardHeight(stampCount);
        scale = (float) gridView.getWidth() / defWidth;
        int calcHeight = (int) (cardHeight * scale);

        // Keeps the current width and replaces only the height; the BELOW rule is added again
        // because a new LayoutParams carries no rules from the old one.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gridView.getWidth(), calcHeight);
        params.addRule(RelativeLayout.BELOW, R.id.stampCardTitleTV);
        gridView.setLayoutParams(params);

        int side_space = 0;
        int h_space = 0;
        int v_space = 0;
        int side_v_space = 0;
        int stamp_size = 0;

        // Divisibility is tested for 5, then 4, then 3. So 20 gets 5 columns, matching
        // STAMPCARD_HEIGHT_5_4, and 12 gets 4 columns, matching 4_3. A count divisible by none of
        // them leaves every spacing and the stamp size at 0.
        if (stampCount % 5 == 0) {
            gridView.setNumColumns(5);
            h_space = (int) (getResources().getDimensionPixelSize(R.dimen.space_11dp) * scale);
            side_v_space = (int) (getResources().getDimensionPixelSize(R.dimen.space_26dp) * scale);
            v_space = (int) (getResources().getDimensionPixelSize(R.dimen.space_10dp) * scale);
            stamp_size = (int) (getResources().getDimensionPixelSize(R.dimen.stamp_size) * scale);
            // With five columns, the left and right padding equals the gap between stamps.
            side_space = h_space;
        } else if (stampCount % 4 == 0) {
            gridView.setNumColumns(4);
            side_space = (int) (getResources().getDimensionPixelSize(R.dimen.space_38dp) * scale);
            h_space = (int) (getResources().getDimensionPixelSize(R.dimen.space_12dp) * scale);
            side_v_space = (int) (getResources().getDimensionPixelSize(R.dimen.space_26dp) * scale);
            v_space = (int) (getResources().getDimensionPixelSize(R.dimen.space_10dp) * scale);
            stamp_size = (int) (getResources().getDimensionPixelSize(R.dimen.stamp_size) * scale);
        } else if (stampCount % 3 == 0) {
            gridView.setNumColumns(3);
            side_space = (int) (getResources().getDimensionPixelSize(R.dimen.space_40dp) * scale);
            h_space = (int) (getResources().getDimensionPixelSize(R.dimen.space_10dp) * scale);
            side_v_space = (int) (getResources().getDimensionPixelSize(R.dimen.space_25dp) * scale);
            v_space = (int) (getResources().getDimensionPixelSize(R.dimen.space_10dp) * scale);
            // Three-column cards take their stamp size from the separate stamp_size2 dimension.
            stamp_size = (int) (getResources().getDimensionPixelSize(R.dimen.stamp_size2) * scale);
        }
        gridView.setPadding(side_space, side_v_space, side_space, side_v_space);
        gridView.setVerticalSpacing(v_space);
        gridView.setHorizontalSpacing(h_space);
        // The adapter gets the scaled stamp size, so the cells match the spacing computed here.
        adapter.setStampSize(stamp_size);
    }

    /**
     * スタンプ数からカードの高さを取得
     * @param stampCount スタンプ数
     */
    private int getCardHeight(int stampCount) {
        // Only the counts 3, 4, 5, 6, 8, 9, 10, 12, 15, 16, 20, 25 and 30 select a height; any
        // other count leaves cardId at 0 for the lookup.
        int cardId = 0;
        if (stampCount == 5) {
            cardId = STAMPCARD_HEIGHT_5_1;
        } else if (stampCount == 10) {
            cardId = STAMPCARD_HEIGHT_5_2;
        } else if (stampCount == 15) {
            cardId = STAMPCARD_HEIGHT_5_3;
        } else if (stampCount == 20) {
            cardId = STAMPCARD_HEIGHT_5_4;
        } else if (stampCount == 25) {
            cardId = STAMPCARD_HEIGHT_5_5;
        } else if (stampCount == 30) {
            cardId = STAMPCARD_HEIGHT_5_6;
        } else if (stampCount == 4) {
            cardId = STAMPCARD_HEIGHT_4_1;
        } else if (stampCount == 8) {
            cardId = STAMPCARD_HEIGHT_4_2;
        } else if (stampCount == 12) {
            cardId = STAMPCARD_HEIGHT_4_3;
        } else if (stampCount == 16) {
            cardId = STAMPCARD_HEIGHT_4_4;
        } else if (stampCount == 3) {
            cardId = STAMPCARD_HEIGHT_3_1;
        } else if (stampCount == 6) {
            cardId = STAMPCARD_HEIGHT_3_2;
        } else if (stampCount == 9) {
            cardId = STAMPCARD_HEIGHT_3_3;
        }
        // The height is in pixels for the design width; layoutStampGrid multiplies it by scale.
        return getResources().getDimensionPixelSize(cardId);
    }

    @Override
    public void setStamp(Stamp stamp) {
        // Replaces the held Stamp, and updateView then rebuilds every section from it.
        this.stamp = stamp;
        updateView();
    }

    /**
     * チケット利用ダイアログを表示
     */
    public void showUseTicketDialog(String benefitId) {

        // レイアウトのインフレート
        LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_stamp_useticket,
                null);
        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(dialogLayout).create();

        Button applyBtn = (Button) dialogLayout.findViewById(R.id.useticketBtn);
        Button cancelBtn = (Button) dialogLayout.findViewById(R.id.cancelBtn);
        // Both listeners receive the dialog instance; the confirm listener also carries the
        // benefit id that the pressed row's button held in its tag.
        applyBtn.setOnClickListener(new UseTicketConfirmListener(this, dialog, benefitId));
        cancelBtn.setOnClickListener(new UseTicketCancelListener(this, dialog));

        dialog.show();
    }

    /**
     * PINコード入力ダイアログを表示
     */
    public void showPinDialog(String benefitId) {

        // レイアウトのインフレート
        LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edittext,
                null);

        EditText input = (EditText) dialogLayout.findViewById(R.id.edittext);
        input.setOnFocusChangeListener(new PinFocusChangeListener(this, input));
        input.requestFocus();

        // The OK listener receives the input field and the benefit id; the cancel listener needs
        // only the fragment.
        new AlertDialog.Builder(getActivity()).setTitle("PINコード").setView(dialogLayout)
                .setPositiveButton(android.R.string.ok, new PinConfirmListener(this, input, benefitId))
                .setNegativeButton(android.R.string.cancel, new PinCancelListener(this))
                .create().show();
    }

    /**
     * API受信後のView構築
     */
    public void updateView() {

        // チケット
        benefitLayout.removeAllViews(); // 一旦すべて削除
        // These values are read once, up front; stampMaxCount is also captured by the grid-layout
        // Runnable posted further down.
        String stampExpire = stamp.getStampExpire(); // スタンプ有効期限
        String ticketExpire = stamp.getTicketExpire(); // チケット有効期限
        Boolean stampExpired = stamp.isStampExpired(); // スタンプ有効期限が切れているか
        Boolean ticketExpired = stamp.isTicketExpired(); // チケット有効期限が切れているか
        int stampMaxCount = stamp.getStampMax();

        // A null or empty benefit list adds no rows, and benefitParentLayout is then hidden below.
        if (stamp.getBenefits() != null && stamp.getBenefits().size() != 0) {
            // 特典画像の読み込み用
            ImageLoader imageLoader = new ImageLoader(getRequestQueue(),
                    ImageCacheProvider.getInstance());

            // One row per benefit Bundle, built from its use_ticket, benefit_name, image and
            // benefit_id strings; every row shares one ImageLoader.
            for (int i = 0; i < stamp.getBenefits().size(); i++) {
                Bundle benefitBundle = stamp.getBenefits().get(i);
                // A fresh row is inflated for each benefit because benefitLayout was emptied at
                // the start, so each updateView call rebuilds every row.
                LinearLayout ll = (LinearLayout) LinearLayout.inflate(getActivity(),
                        R.layout.item_benifit, null);

                TextView count = (TextView) ll
                        .findViewById(R.id.benifitCountTV);
                TextView name = (TextView) ll.findViewById(R.id.benifitNameTV);
                ACNetworkImageView imageView = (ACNetworkImageView) ll
                        .findViewById(R.id.benifitImageIV);
                Button useBtn = (Button) ll.findViewById(R.id.benifitUseBtn);

                // チケット枚数
                count.setText(getString(R.string.ticket, benefitBundle.getString("use_ticket")));

                // チケット名
                name.setText(benefitBundle.getString("benefit_name"));

                // 画像
                imageView.loadImage(benefitBundle.getString("image"), imageLoader);

                // ボタン
                useBtn.setTag(benefitBundle.getString("benefit_id"));
                // The benefit id stored in the tag is the only per-row data on the button; each
                // row gets its own listener holding this fragment.
                useBtn.setOnClickListener(new BenefitUseClickListener(this));

                // Outside preview, a button is greyed and made unclickable when the tickets have
                // expired or when the row needs more tickets than are held.
                if (!AppConfig.isPreview) { // プレビューの場合以外
                    // チケット有効期限切れかチェック
                    if (ticketExpired) {
                        useBtn.setClickable(false);
                        useBtn.setBackgroundResource(R.drawable.stamp_btn_use1_2);
                    } else {
                        // 所持チケットが足りない場合は利用不可
                        int ticketCount = Integer.parseInt(benefitBundle.getString("use_ticket"));
                        // Both sides are parsed from strings: needing 3 tickets while holding 2
                        // gives 3 > 2, so the button is disabled; a non-numeric value throws
                        // NumberFormatException.
                        if (ticketCount > Integer.parseInt(stamp.getTicketCount())) {
                            useBtn.setClickable(false);
                            useBtn.setBackgroundResource(R.drawable.stamp_btn_use1_2);
                        }
                    }
                } else {
                    // Preview shows 99 held tickets (see showTicketCount), so only benefits
                    // needing more than 99 are disabled, the same comparison as outside preview.
                    if (Integer.parseInt(benefitBundle.getString("use_ticket")) > 99) {
                        useBtn.setClickable(false);
                        useBtn.setBackgroundResource(R.drawable.stamp_btn_use1_2);
                    }
                }

                // 最後の項目の区切り線は非表示
                if (i == stamp.getBenefits().size() - 1) {
                    ll.findViewById(R.id.line).setVisibility(View.GONE);
                }

                benefitLayout.addView(ll);
            }
        }

        // Checked after the loop, so it reflects exactly the rows just added.
        if (benefitLayout.getChildCount() == 0) {
            // 交換できるチケットがない場合は以下のテキストが表示されないようにする。
            benefitParentLayout.setVisibility(View.GONE);
        }

        // スタンプ表示
        if (stamp.getStatus().equals("1")) {
            // Status 1 draws the stamps and the ticket count, status 20 or 21 opens the stamp-get
            // dialog instead, and any other status draws neither.
            loadStampImage();
            // チケット数
            showTicketCount();
        } else if (stamp.getStatus().equals("20") || stamp.getStatus().equals("21")) {
            // スタンプ獲得時
            showStampGetDialog();
        }

        // スタンプガイドボタン
        RelativeLayout rLayout = (RelativeLayout) getActivity().getActionBar().getCustomView()
                .findViewById(R.id.actionbarRightRl);
        // addGuideButton in onStart put this button in the action bar as invisible. It is shown
        // only when share data exists and is removed otherwise. onPause or an earlier update may
        // have removed it already.
        Button guideButton = (Button) rLayout.findViewById(R.id.btn_stamp_guide);

        // シェア情報が取得できたか
        List<Bundle> shareBundleList = stamp.getShares();
        // When share data exists, the guide button added in onStart becomes visible; otherwise
        // removeGuideButton takes it out of the action bar.
        if (shareBundleList != null && shareBundleList.size() != 0) {
            if (guideButton != null) {
                guideButton.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < shareBundleList.size(); i++) {
                Bundle shareBundle = shareBundleList.get(i);
                String type_code = shareBundle.getString("type_code");
                // Only type_code 3 fills the share text, using its gain_stamp value; if several
                // entries have type 3, the last one's text stays.
                if (type_code.equals("3")) {
                    TextView shareText = (TextView) shareLayout.findViewById(R.id.shareTV);
                    shareText.setText(getString(R.string.share_getstamp, shareBundle.getString("gain_stamp")));
                    shareLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            removeGuideButton();
        }

        // お知らせ
        if (stamp.getAttention() != null && !stamp.getAttention().equals("")) {
            // A null or empty attention leaves attentionLayout at whatever visibility it already
            // has.
            attentionText.setText(stamp.getAttention());
            attentionLayout.setVisibility(View.VISIBLE);
        }

        // スタンプ背景取得したら表示する
        loadBackgroundImage();

        // イベントで描画領域を決めてから枠を描画
        gridView.post(new Runnable() {
            // Posting delays the layout until the grid has been measured; run directly, getWidth
            // could still be 0 and make scale 0.
            public void run() {
                layoutStampGrid(stampMaxCount);
            }
        });

        // スタンプカードのタイトル
        TextView stampCardTitle = (TextView) rootView.findViewById(R.id.stampCardTitleTV);
        String stampCardTitleStr = getString(R.string.stamp_card_title, String.valueOf(stampMaxCount));
        stampCardTitle.setText(stampCardTitleStr);

        if (stampExpire == null || stampExpire.equals("")) {
            // 有効期限無い場合は表示しない
            rootView.findViewById(R.id.stampExpireLL).setVisibility(View.GONE);
            // Without a stamp expiry, the ticket expiry row is hidden too, even when the ticket
            // has its own expiry; only noExpireLL shows.
            rootView.findViewById(R.id.ticketExpireLL).setVisibility(View.GONE);
            rootView.findViewById(R.id.noExpireLL).setVisibility(View.VISIBLE);
        } else {
            String stampExpireDate = AppUtil.formatDate(stampExpire);
            ((TextView) rootView.findViewById(R.id.stampExpireTV)).setText(stampExpireDate);
            if (stampExpired) {
                ((TextView) rootView.findViewById(R.id.stampExpireTV)).setTextColor(Color.GRAY);
            }
            // An empty ticket expiry shows the no_expire text in black and hides the trailing end
            // label.
            if (ticketExpire == null || ticketExpire.equals("")) {
                TextView ticketExpireTV = (TextView) rootView.findViewById(R.id.ticketExpireTV);
                ticketExpireTV.setText(getString(R.string.no_expire));
                ticketExpireTV.setTextColor(Color.BLACK);
                rootView.findViewById(R.id.ticketExpireEndTV).setVisibility(View.GONE);
            } else {
                String ticketExpireDate = AppUtil.formatDate(ticketExpire);
                ((TextView) rootView.findViewById(R.id.ticketExpireTV)).setText(ticketExpireDate);
            }

            // Greyed whether the row shows a date or the no_expire text.
            if (ticketExpired) {
                ((TextView) rootView.findViewById(R.id.ticketExpireTV)).setTextColor(Color.GRAY);
            }
        }

        // スタンプの有効期限が切れているか
        if (stampExpired) {
            // 有効期限の表記
            LinearLayout errLayout = (LinearLayout) rootView.findViewById(R.id.expireStampLL);
            // An expired stamp also disables QR scanning and swaps the stamp image to its off
            // state; this happens in preview too.
            errLayout.setVisibility(View.VISIBLE);

            // QRコード読み取り切る
            Button qrBtn = (Button) rootView.findViewById(R.id.qrBtn);
            // This runs after onCreateView attached the click listener, so turning clickable off
            // here stops the button reacting, and the off drawable marks it.
            qrBtn.setClickable(false);
            qrBtn.setBackgroundResource(R.drawable.stamp_btn_qr_off);

            ImageView stampBtn = (ImageView) rootView.findViewById(R.id.stampGetIV);
            stampBtn.setImageResource(R.drawable.stamp_get_off);
        }

        // チケットの有効期限が切れているか
        if (ticketExpired) {
            // 有効期限の表記
            LinearLayout errLayout = (LinearLayout) rootView.findViewById(R.id.expireTicketLL);
            errLayout.setVisibility(View.VISIBLE);
        }

        // The splash is hidden last, after every section has been filled.
        splashLayout.setVisibility(View.GONE);
    }

    /**
     * スタンプ画像表示
     */
    public void loadStampImage() {

        // Preview shows one stamp whatever the Stamp data holds.
        if (AppConfig.isPreview) {
            stampCount = 1;
        } else {
            stampCount = Integer.parseInt(stamp.getStampCount());
        }

        // スタンプ表示のセット
        adapter.updateStamps(stamp.getStatus().equals("21"), stampCount);

        // The adapter flag is true only for status 21. Once the drawable is cached, only a redraw
        // is needed; otherwise the image is read from its saved file, or downloaded and handed to
        // StampImageListener with the file name derived from the URL.
        if (stampImageDrawable == null) {
            // 表示する画像が存在するか
            if (stamp != null && !stamp.getStampImageUrl().equals("")) {
                // 画像の保存ファイル名
                String imageName = AppUtil.toFileName(stamp.getStampImageUrl());
                if (AppUtil.existsFile(imageName, getActivity())) {
                    applyStampImage();
                } else {
                    ImageLoader imageLoader = new ImageLoader(getRequestQueue(), ImageCacheProvider.getInstance());
                    imageLoader.get(stamp.getStampImageUrl(), new StampImageListener(this, imageName));
                }
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 背景画像の表示
     */
    public void loadBackgroundImage() {

        // Same cache, then file, then download order as loadStampImage; an empty URL leaves the
        // grid background and the progress bar unchanged.
        if (backgroundDrawable == null) {
            // 表示する画像が存在するか
            if (stamp != null && !stamp.getBackgroundImageUrl().equals("")) {
                // 画像の保存ファイル名
                String imageName = AppUtil.toFileName(stamp.getBackgroundImageUrl());
                if (AppUtil.existsFile(imageName, getActivity())) {
                    applyBackgroundImage();
                } else {
                    ImageLoader imageLoader = new ImageLoader(getRequestQueue(), ImageCacheProvider.getInstance());
                    imageLoader.get(stamp.getBackgroundImageUrl(), new BackgroundImageListener(this, imageName));
                }
            }
        } else {
            // The cached drawable is reapplied because the grid view may be new since the image
            // was first loaded.
            gridView.setBackgroundDrawable(backgroundDrawable);
            ((ProgressBar) rootView.findViewById(R.id.stampCardProgressBar)).setVisibility(View.GONE);
        }
    }

    /**
     * チケット枚数を表示
     */
    public void showTicketCount() {
        TextView ticketValue = (TextView) rootView.findViewById(R.id.ticketTV);
        // Preview always shows 99, the same limit used for preview benefit buttons in updateView.
        if (AppConfig.isPreview) {
            ticketValue.setText("99");
        } else {
            ticketValue.setText(stamp.getTicketCount());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver listens for the app's package name followed by .STAMP_QRCODE, and is
        // matched by the unregister call in onDestroy.
        super.onCreate(savedInstanceState);

        // レシーバの追加
        getActivity().registerReceiver(qrCodeReceiver,
                new IntentFilter(getActivity().getPackageName() + ".STAMP_QRCODE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (container == null) {
            // Currently in a layout without a container, so no
            // reason to create our view.
            return null;
        }

        preferences = getActivity().getSharedPreferences(PrefKeys.PREF_NAME, Activity.MODE_PRIVATE);

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_stamp, container, false);
        benefitLayout = (LinearLayout) rootView.findViewById(R.id.benefitLL);
        benefitParentLayout = (LinearLayout) rootView.findViewById(R.id.benefitParentLL);
        gridView = (GridView) rootView.findViewById(R.id.stampCard);
        // The adapter gets this fragment and the current stampCount, which is 0 on the first
        // creation; loadStampImage later pushes the real count through updateStamps.
        adapter = new StampAdapter(this, getActivity(), stampCount);
        gridView.setAdapter(adapter);
        Button qrBtn = (Button) rootView.findViewById(R.id.qrBtn);
        // Each click listener holds this fragment and works through it.
        qrBtn.setOnClickListener(new StampQrClickListener(this));
        Button fbBtn = (Button) rootView.findViewById(R.id.facebookBtn);
        fbBtn.setOnClickListener(new FacebookClickListener(this));
        Button twitterBtn = (Button) rootView.findViewById(R.id.twitterBtn);
        twitterBtn.setOnClickListener(new TwitterClickListener(this));

        applyDividerColor(rootView);

        applyListBackground(rootView);

        shareLayout = (LinearLayout) rootView.findViewById(R.id.shareLL);
        attentionLayout = (LinearLayout) rootView.findViewById(R.id.attentionLL);
        attentionText = (TextView) rootView.findViewById(R.id.attentionTV);
        // splashLayout is passed to requestApi in onStart and hidden at the end of updateView.
        splashLayout = (RelativeLayout) rootView.findViewById(R.id.splash);

        return rootView;
    }

    @Override
    public void onDestroy() {

        // Goes through getActivity, so it needs the fragment to still be attached, as the
        // registration in onCreate did.
        getActivity().unregisterReceiver(qrCodeReceiver);

        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Pairs with addGuideButton in onStart, so the next onStart begins without a leftover
        // button.
        super.onPause();

        // スタンプガイドボタンを削除
        removeGuideButton();
    }

    @Override
    public void onStart() {

        super.onStart();

        // getBoolean gives false when "TAB" is absent, so onPageOpened runs unless TAB is true.
        boolean tab = getArguments().getBoolean("TAB");
        if (!tab) {
            ((MainActivityCallbacks) getActivity()).onPageOpened();
        }

        // スタンプカード
        setTitle(args.getString("pageTitle"));
        refreshActionBar();

        // スタンプガイド
        addGuideButton();

        // With no Stamp yet, a stamp__info request is made with splashLayout; a Stamp kept from an
        // earlier start is redrawn without a new request.
        if (stamp == null) {
            requestApi(ApiType.stamp__info, null, splashLayout);
        } else {
            // ビューの更新
            updateView();
        }
    }

    /**
     * スタンプガイドボタン追加
     */
    public void addGuideButton() {
        // Created invisible, with the id btn_stamp_guide, so that updateView can find it to show
        // it and removeGuideButton can find it to drop it.
        Button btn = new Button(getActivity());
        btn.setId(R.id.btn_stamp_guide);
        btn.setVisibility(View.INVISIBLE);
        btn.setText(R.string.stamp_guide);
        // getDimension already returns pixels, hence COMPLEX_UNIT_PX; the cast truncates to whole
        // pixels.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity().getResources().getDimension(R.dimen.textsize14));
        btn.setTextColor(AppUtil.parseColor(themeColor));
        final int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        // The theme's selectableItemBackground gives the press feedback; the TypedArray is
        // recycled right after its one drawable is read.
        final TypedArray ta = getActivity().obtainStyledAttributes(attrs);
        Drawable selector = ta.getDrawable(0);
        ta.recycle();
        btn.setBackgroundDrawable(selector);
        btn.setOnClickListener(new StampGuideClickListener(this));
        RelativeLayout rLayout = (RelativeLayout) getActivity().getActionBar().getCustomView()
                .findViewById(R.id.actionbarRightRl);
        // Wraps its text horizontally and fills the action bar area vertically.
        rLayout.addView(btn, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * スタンプガイドボタン削除
     */
    public void removeGuideButton() {
        RelativeLayout rLayout = (RelativeLayout) getActivity().getActionBar().getCustomView()
                .findViewById(R.id.actionbarRightRl);
        Button guideButton = (Button) rLayout.findViewById(R.id.btn_stamp_guide);
        // Null when the button was never added or was already removed, for example by updateView
        // before onPause; nothing changes then.
        if (guideButton != null) {
            rLayout.removeView(guideButton);
        }
    }

    /**
     * スタンプ獲得ダイアログ表示
     */
    public void showStampGetDialog() {

        // レイアウトのインフレート
        RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_stamp_get,
                null);

        // スタンプ画像
        ImageView image = (ImageView) dialogLayout.findViewById(R.id.getstampIV);
        // If the stamp image has not loaded yet, the image from the dialog layout stays.
        if (stampImageDrawable != null) {
            image.setImageDrawable(stampImageDrawable);
        }

        // ボタンのセット
        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(dialogLayout).create();

        Button cancelBtn = (Button) dialogLayout.findViewById(R.id.cancelBtn);
        // The close button's listener gets the dialog, while the cancel listener set next covers
        // cancellation by the back key or an outside touch.
        cancelBtn.setOnClickListener(new StampGetCancelListener(this, dialog));

        dialog.setOnCancelListener(new StampGetDismissListener(this));
        dialog.show();
    }

    /**
     * チケット獲得ダイアログ表示
     */
    public void showTicketGetDialog() {

        // レイアウトのインフレート
        RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ticket_get,
                null);

        // ボタンのセット
        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(dialogLayout).create();

        Button cancelBtn = (Button) dialogLayout.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new TicketGetCancelListener(this, dialog));

        // As in showStampGetDialog, cancellation by the back key or an outside touch goes to its
        // own listener, separate from the close button.
        dialog.setOnCancelListener(new TicketGetDismissListener(this));
        dialog.show();
    }

    /**
     * スタンプ画像のセット
     */
    public void applyStampImage() {
        // 画像が存在するか
        if (stamp.getStampImageUrl() != null) {
            // Reads the file saved under the name derived from the URL; a missing or unreadable
            // file gives null and leaves the cache empty.
            String imageName = AppUtil.toFileName(stamp.getStampImageUrl());
            Bitmap bitmap = AppUtil.loadBitmap(getActivity(), imageName);
            if (bitmap != null) {
                stampImageDrawable = new BitmapDrawable(context.getResources(), bitmap);
                // Redraws the grid so its cells can pick up the new drawable.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 背景画像の表示
     */
    public void applyBackgroundImage() {

        // 画像が存在するか
        if (stamp.getBackgroundImageUrl() != null) {
            String imageName = AppUtil.toFileName(stamp.getBackgroundImageUrl());
            Bitmap bitmap = AppUtil.loadBitmap(getActivity(), imageName);
            if (bitmap != null) {
                // A local scale, not the field: it fits the bitmap's width to the grid and keeps
                // the aspect ratio, so a 360px-wide image on a 720px grid is doubled both ways.
                float scale = (float) gridView.getWidth() / bitmap.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // With filter set to false, scaling uses no smoothing.
                Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                backgroundDrawable = new BitmapDrawable(context.getResources(), resizeBmp);
                gridView.setBackgroundDrawable(backgroundDrawable);
                ((ProgressBar) rootView.findViewById(R.id.stampCardProgressBar)).setVisibility(View.GONE);
            }
        }
    }

}
