/*
 * Drives a credit-account home screen: a banner carousel, a status card with an animated arc and
 * figure, two action buttons, four help links and an optional overlay of intro pages. Status lives
 * in shared singletons: StatusManager holds account, info-step and loan status, while two separate
 * UserSession classes hold the app login (uid, mobile) and the credit-side session (registerId,
 * name, login token). loadCreditStatus either marks the user NOT_REGISTERED locally or asks the
 * server, and applyCreditStatus maps a CreditStatusResponse into StatusManager. refreshStatusView
 * and its helpers read that state back to choose which layouts, icons, progress values and button
 * labels appear. Click handlers read the same state to pick which screen or request comes next.
 */
package cn.solleza.dmhuanbei.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.foundation.customview.AutoScrollViewPager;
import cn.solleza.foundation.customview.CirclePageIndicator;
import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.util.DensityUtils;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.manager.AccountManager;
import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.BannerItem;

import com.veltefen.cjjanalytics.agent.AnalyticsAgent;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nineoldandroids.animation.ValueAnimator;
import com.beldevel.MobileApplication;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.UrlConfig;
import com.beldevel.data.api.credit.CreditStatusResponse;
import com.beldevel.data.api.credit.LoanApplyRequest;
import com.beldevel.data.api.credit.LoginRequest;
import com.beldevel.data.api.loan.LoanInfoRequest;
import com.beldevel.manager.StatusManager;
import com.beldevel.status.AccountStatus;
import com.beldevel.status.InfoStep;
import com.beldevel.activity.AddPersonalInfoAct;
import com.beldevel.activity.AuditingAct;
import com.beldevel.activity.BindingCreditCardAct;
import com.beldevel.activity.BorrowAlsoRecordAct;
import com.beldevel.activity.DeniedAct;
import com.beldevel.activity.DisCountAct;
import com.beldevel.activity.IdCardAct;
import com.beldevel.activity.MobileVerificationAct;
import com.beldevel.activity.UserInformationAct;
import com.beldevel.ui.HBBaseFragment;
import com.beldevel.ui.RegisterVerifiedActivity;
import com.beldevel.ui.adapter.BannerAdapter;
import com.triggertrap.seekarc.SeekArc;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A single onClick handles every tappable view in the fragment and tells them apart by view id.
 */
public class HuanbeiContainerFragment extends HBBaseFragment implements View.OnClickListener {
    private PullToRefreshScrollView scrollView;
    private TextView titleText;
    /**
     * The normal and expired layouts are shown one at a time: refreshStatusView and
     * updateExpiredVisibility always set one to VISIBLE and the other to GONE.
     */
    View normalInfoLayout;
    View expiredInfoLayout;
    ImageView normalTipIcon;
    TextView expiredTipText;
    View infoListLayout;
    private SeekArc debitThresholdArc;
    private View manualLayout;
    private View debitProcessTip;
    private View repayProcessTip;
    private View hotQuestionsTip;
    private View assistantHelpTip;
    private ImageView introIcon;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Groups thousands with commas and prints no decimals; for example, 1234567.8 formats as
     * "1,234,568" and 0 formats as "0" because of the trailing 0 in the pattern.
     */
    DecimalFormat amountFormat = new DecimalFormat("#,###,###,##0");
    /**
     * While true, onClick ignores every view, including the buttons, the card, the help links and
     * the intro icon.
     */
    boolean clickDisabled = false;

    /**
     * Every loadCreditStatus call reuses this one callback instance, and it keeps a reference to
     * this fragment.
     */
    private CjjHttpCallback<CreditStatusResponse> loanInfoCallback = new CreditStatusCallback(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view itself and the container
        // attaches it.
        View mainView = inflater.inflate(R.layout.huanbei_container_fragment, container, false);
        // directionContainer is declared further down with the intro fields; showDirections fills
        // it with the overlay pages.
        directionContainer = (FrameLayout) mainView.findViewById(R.id.directionContainer);
        introIcon = (ImageView) mainView.findViewById(R.id.huanbei_intro_icon);
        scrollView = (PullToRefreshScrollView) mainView.findViewById(R.id.huanbei_fragment_scrollview);
        normalInfoLayout = mainView.findViewById(R.id.huanbei_fragment_info_normal_layout);
        expiredInfoLayout = mainView.findViewById(R.id.huanbei_fragment_info_expired_layout);
        normalTipIcon = (ImageView) mainView.findViewById(R.id.huanbei_fragment_info_normal_tip);
        expiredTipText = (TextView) mainView.findViewById(R.id.huanbei_fragment_info_expired_tip);
        infoListLayout = mainView.findViewById(R.id.huanbei_fragment_info_list);
        debitThresholdArc = (SeekArc) mainView.findViewById(R.id.debitThreshold);

        manualLayout = mainView.findViewById(R.id.huanbei_fragment_manual);
        // These four tips are looked up inside manualLayout rather than the root view, so their
        // ids only need to be unique within that layout.
        debitProcessTip = manualLayout.findViewById(R.id.debit_process_tip);
        repayProcessTip = manualLayout.findViewById(R.id.repay_process_tip);
        hotQuestionsTip = manualLayout.findViewById(R.id.hot_questions);
        assistantHelpTip = manualLayout.findViewById(R.id.assistant_help);
        titleText = (TextView) mainView.findViewById(R.id.huanbeiTitle);
        // For the HUANBEI account type the title and intro icon are removed, and the scroll
        // content gets a 48dp top padding, converted to pixels for the device.
        if (AccountManager.getInstance().getAccountType(getActivity()) == AccountManager.AccountType.HUANBEI) {
            titleText.setText("");
            titleText.setBackgroundColor(0);
            titleText.setTextColor(getResources().getColor(R.color.color_text_black));
            introIcon.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);

            scrollView.findViewById(R.id.scroll_layout).setPadding(
                    0, DensityUtils.dip2px(getActivity(), 48.0F), 0, 0);
        }

        // banners
        List<BannerItem> banners;
        // The banner list comes from one of two caches, depending on the account type.
        if (AccountManager.getInstance().getAccountType(getActivity()) == AccountManager.AccountType.HUANBEI) {
            banners = MessageDataCache.getInstance().getHuanbeiBanners();
        } else {
            banners = MessageDataCache.getInstance().getLatteBanners();
        }
        AutoScrollViewPager viewPager = (AutoScrollViewPager) mainView.findViewById(R.id.viewPager);
        CirclePageIndicator pageIndicator = (CirclePageIndicator) mainView.findViewById(R.id.pageIndicator);
        BannerAdapter adapter = new BannerAdapter(getActivity(), banners, null, banners.isEmpty());
        viewPager.setAdapter(adapter);
        // The cached interval replaces the pager's own only when it is positive; zero or a
        // negative value keeps the pager's default.
        if (MessageDataCache.getInstance().getBannerInterval() > 0L) {
            viewPager.setInterval(MessageDataCache.getInstance().getBannerInterval());
        }
        // The start index is a multiple of the banner count, so the page at that index corresponds
        // to banner 0 when positions are mapped modulo the count. For example, 3 banners give item
        // 300, while an empty list gives item 0.
        viewPager.setCurrentItem(banners.size() * 100);
        // The indicator appears only when there are at least two banners; with zero or one banner
        // it is hidden.
        if (banners.size() > 1) {
            pageIndicator.setCount(banners.size());
            pageIndicator.setViewPager(viewPager);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
        viewPager.startAutoScroll();

        debitProcessTip.setOnClickListener(this);
        repayProcessTip.setOnClickListener(this);
        hotQuestionsTip.setOnClickListener(this);
        assistantHelpTip.setOnClickListener(this);
        normalInfoLayout.setOnClickListener(this);
        introIcon.setOnClickListener(this);
        leftButton = (TextView) mainView.findViewById(R.id.huanbei_fragment_info_button_left);
        rightButton = (TextView) mainView.findViewById(R.id.huanbei_fragment_info_button_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Order matters here. First the screen is drawn from whatever StatusManager already holds,
        // then checkAccountChanged may clear the credit session and log in again, and finally
        // loadCreditStatus fetches fresh status. All view lookups above must already be done,
        // because refreshStatusView touches those fields.
        refreshStatusView();
        checkAccountChanged();
        loadCreditStatus();
        scrollView.setPullToRefreshOverScrollEnabled(false);
        // Only the LATTE account type schedules the DirectionsRunnable. The delay is 700 ms when
        // needLongDelay is set and 300 ms otherwise.
        if (AccountManager.getInstance().getAccountType(getActivity()) == AccountManager.AccountType.LATTE) {
            scrollView.postDelayed(new DirectionsRunnable(this), needLongDelay ? 700 : 300);
        }
        // The proxy covers both the start and end loading layouts. Clearing the drawable and all
        // four labels leaves the pull indicator without an icon or text.
        ILoadingLayout loadingLayoutProxy = scrollView.getLoadingLayoutProxy(true, true);
        loadingLayoutProxy.setLoadingDrawable(null);
        loadingLayoutProxy.setPullLabel("");
        loadingLayoutProxy.setRefreshingLabel("");
        loadingLayoutProxy.setLastUpdatedLabel("");
        loadingLayoutProxy.setReleaseLabel("");
        return mainView;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. Without a registerId, no request is
     * sent: the status is forced to NOT_REGISTERED and the view is redrawn at once. Otherwise the
     * screen only changes when loanInfoCallback handles the response.
     */
    private void loadCreditStatus() {
        if (TextUtils.isEmpty(com.beldevel.data.UserSession.getInstance().getRegisterId())) {
            // 未注册
            StatusManager.getInstance().setAccountStatus(AccountStatus.NOT_REGISTERED);
            refreshStatusView();
        } else {
            new CreditStatusResponse().buildParams(getActivity()).requestResource(getActivity(), loanInfoCallback);
        }
    }

    /**
     * Copies the name and audit mobile into the credit-side session and stores the raw status
     * string in ProgressHelper.creditStatus. The status is matched case-sensitively against each
     * AccountStatus constant's toString(), and the info step is matched case-insensitively. A null
     * or unmatched status, or an unmatched info step, leaves StatusManager as it was. The method
     * does not redraw, so refreshStatusView must run afterwards for the screen to change.
     */
    final void applyCreditStatus(CreditStatusResponse response) {
        com.beldevel.data.UserSession.getInstance().setName(response.getName());
        com.beldevel.data.UserSession.getInstance().setAuditMobile(response.getAuditMobile());
        ProgressHelper.creditStatus = response.getStatus();
        if (StringUtils.equals(response.getStatus(), AccountStatus.CREATED.toString())) {
            // 已注册
            StatusManager.getInstance().setAccountStatus(AccountStatus.CREATED);
            if (StringUtils.equalsIgnoreCase(response.getInfoStep(), InfoStep.CREATED.toString())) {
                // A CREATED step counts as CREATED only when the contract has been read. Otherwise
                // it becomes NOT_APPROVED, which drives the register-verification screen and the
                // "want borrow" label. For example, infoStep "created" with readContract false
                // gives NOT_APPROVED.
                StatusManager.getInstance().setInfoStep(response.isReadContract() ? InfoStep.CREATED : InfoStep.NOT_APPROVED);
            } else if (StringUtils.equalsIgnoreCase(response.getInfoStep(), InfoStep.PHOTO.toString())) {
                StatusManager.getInstance().setInfoStep(InfoStep.PHOTO);
            } else if (StringUtils.equalsIgnoreCase(response.getInfoStep(), InfoStep.IDENTIFICATION_NO.toString())) {
                StatusManager.getInstance().setInfoStep(InfoStep.IDENTIFICATION_NO);
            } else if (StringUtils.equalsIgnoreCase(response.getInfoStep(), InfoStep.CREDIT_CARD.toString())) {
                StatusManager.getInstance().setInfoStep(InfoStep.CREDIT_CARD);
            } else if (StringUtils.equalsIgnoreCase(response.getInfoStep(), InfoStep.COMMON_INFO.toString())) {
                StatusManager.getInstance().setInfoStep(InfoStep.COMMON_INFO);
            }
        } else if (StringUtils.equals(response.getStatus(), AccountStatus.AUDITING.toString())) {
            // 审核中
            StatusManager.getInstance().setAccountStatus(AccountStatus.AUDITING);
        } else if (StringUtils.equals(response.getStatus(), AccountStatus.ACCEPTED.toString())) {
            // 已授信
            StatusManager.getInstance().setAccountStatus(AccountStatus.ACCEPTED);
        } else if (StringUtils.equals(response.getStatus(), AccountStatus.DENIED.toString())) {
            // 审核失败
            StatusManager.getInstance().setAccountStatus(AccountStatus.DENIED);
        }
    }

    /**
     * This runs on show/hide transactions, which do not trigger onResume. Each time the fragment
     * is shown again, the account check and status fetch are repeated.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkAccountChanged();
            loadCreditStatus();
        }
    }

    /**
     * Compares the credit-side name with the app-side mobile, using null-safe equality, so null on
     * both sides counts as unchanged. When they differ, the credit session is cleared before the
     * login is retried, so stale credit data is not kept for another account.
     */
    private void checkAccountChanged() {
        if (!StringUtils.equals(com.beldevel.data.UserSession.getInstance().getName(),
                UserSession.getInstance().getMobile())) {
            // 账户换了。此时需要清除华贝的信息（在自动登陆的时候清除）
            com.beldevel.data.UserSession.getInstance().clear();
            requestLoginCredit();
        }
    }

    /**
     * The isVisible guard keeps a hidden fragment from fetching on resume; onHiddenChanged covers
     * the moment it becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            checkAccountChanged();
            loadCreditStatus();
        }
    }

    /**
     * For every status other than ACCEPTED, the card is first reset to the normal layout with the
     * tip icon, the arc and figure are redrawn with no loan data, and the buttons are relabelled.
     * For ACCEPTED, this reset is skipped and requestLoanInfo is sent instead.
     */
    final void refreshStatusView() {
        if (StatusManager.getInstance().getAccountStatus() != AccountStatus.ACCEPTED) {
            normalInfoLayout.setVisibility(View.VISIBLE);
            expiredInfoLayout.setVisibility(View.GONE);
            normalTipIcon.setVisibility(View.VISIBLE);
            infoListLayout.setVisibility(View.GONE);
            expiredTipText.setVisibility(View.GONE);
            updateCircleProgress((LoanInfoRequest) null);
            updateActionButtons();
        }

        // An app user who is logged in (uid and mobile set) but lacks a credit registerId or name
        // always gets the unregistered icon, whatever StatusManager says.
        if (!TextUtils.isEmpty(UserSession.getInstance().getUid())
                && !TextUtils.isEmpty(UserSession.getInstance().getMobile())
                && (TextUtils.isEmpty(com.beldevel.data.UserSession.getInstance().getRegisterId())
                || TextUtils.isEmpty(com.beldevel.data.UserSession.getInstance().getName()))) {
            normalTipIcon.setImageResource(R.drawable.ic_latte_hb_status_tip_unregistered);
        } else {
            switch (StatusManager.getInstance().getAccountStatus()) {
                case NOT_REGISTERED:
                    normalTipIcon.setImageResource(R.drawable.ic_latte_hb_status_tip_unregistered);
                    break;
                case CREATED:
                    // Only the listed info steps set an icon; any other value keeps the icon set
                    // by an earlier call.
                    switch (StatusManager.getInstance().getInfoStep()) {
                        case NOT_APPROVED:
                            normalTipIcon.setImageResource(R.drawable.ic_latte_hb_status_tip_unregistered);
                            break;
                        case CREATED:
                            normalTipIcon.setImageResource(R.drawable.ic_latte_hb_status_tip_unregistered);
                            break;
                        case PHOTO:
                            normalTipIcon.setImageResource(R.drawable.ic_latte_hb_status_tip_id_card);
                            break;
                        case IDENTIFICATION_NO:
                            normalTipIcon.setImageResource(R.drawable.ic_latte_hb_status_tip_credit_card);
                            break;
                        case CREDIT_CARD:
                            normalTipIcon.setImageResource(R.drawable.ic_latte_hb_status_tip_personnal_info);
                            break;
                        case COMMON_INFO:
                            normalTipIcon.setImageResource(R.drawable.ic_latte_hb_status_tip_phone);
                            break;
                    }
                    break;
                case AUDITING:
                    normalTipIcon.setImageResource(R.drawable.ic_latte_hb_status_tip_auditing);
                    break;
                case ACCEPTED:
                    // ACCEPTED sets no icon here. updateExpiredVisibility hides the tip icon for
                    // each loan status it handles, and the card's figures come from the loan info
                    // request.
                    requestLoanInfo();
                    break;
                case DENIED:
                    normalTipIcon.setImageResource(R.drawable.ic_latte_hb_status_tip_audit_finish);
                    break;
            }
        }
    }

    /**
     * The method starts from the defaults (discount on the left, "want borrow" on the right) and
     * overrides only what the status needs. For example, CREATED with step PHOTO turns the right
     * button into "activate", and ACCEPTED with LENDING or EXCEED turns the left button into "want
     * repay". ACCEPTED with PAY_OFF keeps both defaults.
     */
    final void updateActionButtons() {
        int leftDrawable = R.drawable.ic_latte_hb_kankanduosheng;
        int leftTip = R.string.latte_hb_discount;
        int rightDrawable = R.drawable.lijijiekuan_selector;
        int rightTip = R.string.latte_hb_want_borrow;
        switch (StatusManager.getInstance().getAccountStatus()) {
            case NOT_REGISTERED:
                rightTip = R.string.latte_hb_want_borrow;
                break;
            case CREATED:
                if (StatusManager.getInstance().getInfoStep() == InfoStep.NOT_APPROVED) {
                    rightTip = R.string.latte_hb_want_borrow;
                } else {
                    rightDrawable = R.drawable.ic_latte_hb_jixujihuo;
                    rightTip = R.string.latte_hb_activate;
                }
                break;
            case AUDITING:
            case DENIED:
                rightDrawable = R.drawable.ic_latte_hb_shenhejindu;
                rightTip = R.string.latte_hb_auditing_process;
                break;
            case ACCEPTED:
                switch (StatusManager.getInstance().getLoanStatus()) {
                    case LENDING:
                    case EXCEED:
                        leftDrawable = R.drawable.ic_latte_hb_woyaohuankuan;
                        leftTip = R.string.latte_hb_want_repay;
                        break;
                }
        }
        // The second argument is the top drawable, so each icon sits above its label; 0 means no
        // drawable on that side.
        leftButton.setCompoundDrawablesWithIntrinsicBounds(0, leftDrawable, 0, 0);
        leftButton.setText(leftTip);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, rightDrawable, 0, 0);
        rightButton.setText(rightTip);
    }

    /**
     * The card, the two buttons and the intro icon call their handlers directly. The four help
     * tips only set a URL and log an analytics event, and the URL is opened at the end only if one
     * was set.
     */
    @Override
    public void onClick(View v) {
        if (!clickDisabled) {
            String uriString = "";
            if (v.getId() == R.id.huanbei_fragment_info_button_left) {
                onLeftButtonClick();
            } else if (v.getId() == R.id.huanbei_fragment_info_button_right) {
                onRightButtonClick();
            } else if (v.getId() == R.id.huanbei_fragment_info_normal_layout) {
                navigateByInfoStatus();
            } else if (v.getId() == R.id.debit_process_tip) {
                uriString = UrlConfig.getDebitProcessUrl();
                AnalyticsAgent.onEvent(getActivity(), "首页_借款流程");
            } else if (v.getId() == R.id.repay_process_tip) {
                uriString = UrlConfig.getRepayGuideUrl();
                AnalyticsAgent.onEvent(getActivity(), "首页_还款指南");
            } else if (v.getId() == R.id.hot_questions) {
                uriString = UrlConfig.getHotQuestionsUrl();
                AnalyticsAgent.onEvent(getActivity(), "首页_热门问题");
            } else if (v.getId() == R.id.assistant_help) {
                uriString = UrlConfig.getCustomerServiceUrl();
                AnalyticsAgent.onEvent(getActivity(), "首页_客服帮助");
            } else if (v.getId() == R.id.huanbei_intro_icon) {
                showDirections();
            }

            if (!TextUtils.isEmpty(uriString)) {
                Navigator.getInstance().open(getActivity(), uriString);
            }
        }
    }

    /**
     * This mirrors the left labels chosen in updateActionButtons. An ACCEPTED account whose loan
     * status is not PAY_OFF, LENDING or EXCEED does nothing on tap.
     */
    private void onLeftButtonClick() {
        switch (StatusManager.getInstance().getAccountStatus()) {
            case NOT_REGISTERED:
            case CREATED:
            case AUDITING:
            case DENIED:
                AnalyticsAgent.onEvent(getActivity(), "首页_看看多省");
                openDisCount();
                break;
            case ACCEPTED:
                switch (StatusManager.getInstance().getLoanStatus()) {
                    case PAY_OFF:
                        AnalyticsAgent.onEvent(getActivity(), "首页_看看多省");
                        openDisCount();
                        break;
                    case LENDING:
                    case EXCEED:
                        AnalyticsAgent.onEvent(getActivity(), "首页_我要还款");
                        openBorrowRecord();
                        break;
                }
                break;
        }
    }

    /**
     * The configs extra is whatever MobileApplication.resp4Configs holds when the button is
     * tapped.
     */
    private void openDisCount() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DisCountAct.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("configs", MobileApplication.resp4Configs);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openBorrowRecord() {
        Intent intent = new Intent(getActivity(), BorrowAlsoRecordAct.class);
        startActivity(intent);
    }

    /**
     * A logged-in app user without a credit registerId is sent to login. They see the re-login
     * dialog unless the account type is HUANBEI. A NOT_REGISTERED user with neither uid nor mobile
     * goes to register or bind. One with only a mobile gets the direct login link. One with a uid
     * gets the bind-mobile dialog; that branch is reached only when the mobile is empty or a
     * registerId already exists. Every other status fetches the status again before acting.
     */
    private void onRightButtonClick() {
        if (!TextUtils.isEmpty(UserSession.getInstance().getUid())
                && !TextUtils.isEmpty(UserSession.getInstance().getMobile())
                && TextUtils.isEmpty(com.beldevel.data.UserSession.getInstance().getRegisterId())) {
            openLogin(AccountManager.getInstance().getAccountType(getActivity()) != AccountManager.AccountType.HUANBEI);
        } else if (StatusManager.getInstance().getAccountStatus() == AccountStatus.NOT_REGISTERED) {
            if (TextUtils.isEmpty(UserSession.getInstance().getUid())) {
                if (TextUtils.isEmpty(UserSession.getInstance().getMobile())) {
                    openRegisterOrBind();
                } else {
                    openLogin(false);
                }
            } else {
                showBindMobileDialog();
            }
        } else {
            new CreditStatusResponse().buildParams(getActivity())
                    .requestResource(getActivity(), new CreditStatusRefreshCallback(this));
        }
    }

    final void openLogin(boolean needReLogin) {
        if (needReLogin) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), 1);
            confirmDialog.setMessageColor(getResources().getColor(R.color.app_dark_red));
            confirmDialog.setCancelable(true);
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.setMessage(R.string.latte_hb_re_login_tip)
                    .setPositiveButton(R.string.latte_hb_login_btn, new ReLoginClickListener(this, confirmDialog));
            confirmDialog.show();
        } else {
            String url = "dmlife://login";
            url += "?isGoBack=true";
            url += "&mobile=" + UserSession.getInstance().getMobile();
            Navigator.getInstance().open(getActivity(), url);
        }
    }

    /**
     * This does nothing unless the credit session has both a registerId and a name, and even then
     * only CREATED and AUDITING lead anywhere. When a step starts two activities back to back, the
     * second opens on top of the first, so pressing back returns to the earlier step's screen.
     */
    private void navigateByInfoStatus() {
        if (!TextUtils.isEmpty(com.beldevel.data.UserSession.getInstance().getRegisterId())
                && !TextUtils.isEmpty(com.beldevel.data.UserSession.getInstance().getName())) {
            switch (StatusManager.getInstance().getAccountStatus()) {
                case CREATED:
                    switch (StatusManager.getInstance().getInfoStep()) {
                        case NOT_APPROVED:
                            startActivity(new Intent(getActivity(), RegisterVerifiedActivity.class));
                            break;
                        case CREATED:
                            startActivity(new Intent(getActivity(), UserInformationAct.class));
                            break;
                        case PHOTO:
                            startActivity(new Intent(getActivity(), IdCardAct.class));
                            break;
                        case IDENTIFICATION_NO:
                            startActivity(new Intent(getActivity(), IdCardAct.class));
                            startActivity(new Intent(getActivity(), BindingCreditCardAct.class));
                            break;
                        case CREDIT_CARD:
                            startActivity(new Intent(getActivity(), AddPersonalInfoAct.class));
                            break;
                        case COMMON_INFO:
                            startActivity(new Intent(getActivity(), AddPersonalInfoAct.class));
                            startActivity(new Intent(getActivity(), MobileVerificationAct.class));
                            break;
                    }
                    break;
                case AUDITING:
                    startActivity(new Intent(getActivity(), AuditingAct.class));
                    break;
            }
        }
    }

    /**
     * Unlike navigateByInfoStatus, this has no session guard, and it also routes DENIED and
     * ACCEPTED. For ACCEPTED with a known loan status, an empty credit-side name opens the login
     * link without a scheme. Otherwise it sends a loan application handled by LoanApplyCallback.
     */
    final void navigateByStatus() {
        switch (StatusManager.getInstance().getAccountStatus()) {
            case CREATED:
                // Every step except NOT_APPROVED logs the same "complete profile" event, and
                // NOT_APPROVED logs its own event inside the switch.
                if (InfoStep.NOT_APPROVED != StatusManager.getInstance().getInfoStep()) {
                    AnalyticsAgent.onEvent(getActivity(), "完善资料");
                }
                switch (StatusManager.getInstance().getInfoStep()) {
                    case NOT_APPROVED:
                        AnalyticsAgent.onEvent(getActivity(), "申请授信");
                        startActivity(new Intent(getActivity(), RegisterVerifiedActivity.class));
                        break;
                    case CREATED:
                        startActivity(new Intent(getActivity(), UserInformationAct.class));
                        break;
                    case PHOTO:
                        startActivity(new Intent(getActivity(), IdCardAct.class));
                        break;
                    case IDENTIFICATION_NO:
                        startActivity(new Intent(getActivity(), IdCardAct.class));
                        startActivity(new Intent(getActivity(), BindingCreditCardAct.class));
                        break;
                    case CREDIT_CARD:
                        startActivity(new Intent(getActivity(), AddPersonalInfoAct.class));
                        break;
                    case COMMON_INFO:
                        startActivity(new Intent(getActivity(), AddPersonalInfoAct.class));
                        startActivity(new Intent(getActivity(), MobileVerificationAct.class));
                        break;
                }
                break;
            case AUDITING:
                startActivity(new Intent(getActivity(), AuditingAct.class));
                break;
            case DENIED:
                startActivity(new Intent(getActivity(), DeniedAct.class));
                break;
            case ACCEPTED:
                switch (StatusManager.getInstance().getLoanStatus()) {
                    case PAY_OFF:
                    case LENDING:
                    case EXCEED:
                        AnalyticsAgent.onEvent(getActivity(), "立即借款");
                        if (TextUtils.isEmpty(com.beldevel.data.UserSession.getInstance().getName())) {
                            Navigator.getInstance().open(getActivity(), "login?isGoBack=true");
                        } else {
                            new LoanApplyRequest().buildParams(getActivity())
                                    .requestResource(getActivity(), new LoanApplyCallback(this));
                        }
                        break;
                }
        }
    }

    /**
     * Built the same way as the re-login dialog, but the positive button goes to
     * BindMobileClickListener.
     */
    private void showBindMobileDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), 1);
        confirmDialog.setMessageColor(getResources().getColor(R.color.app_dark_red));
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setMessage(R.string.latte_hb_bind_mobile_tip)
                .setPositiveButton(R.string.latte_hb_bind_mobile_btn, new BindMobileClickListener(this, confirmDialog));
        confirmDialog.show();
    }

    /**
     * HUANBEI accounts register, and any other account type binds a mobile, both through Navigator
     * links.
     */
    final void openRegisterOrBind() {
        String uri;
        if (AccountManager.getInstance().getAccountType(getActivity()) == AccountManager.AccountType.HUANBEI) {
            uri = "dmlife://register";
        } else {
            uri = "dmlife://bindMobile";
        }

        Navigator.getInstance().open(getActivity(), uri);
    }

    // 以下注解的是借/还款信息
    final void updateExpiredVisibility() {
        // LENDING and PAY_OFF show the info list inside the normal layout, while EXCEED switches
        // to the expired layout and its tip text. Both cases hide the status tip icon. Any other
        // loan status leaves visibility unchanged.
        switch (StatusManager.getInstance().getLoanStatus()) {
            case LENDING:
            case PAY_OFF:
                normalInfoLayout.setVisibility(View.VISIBLE);
                expiredInfoLayout.setVisibility(View.GONE);
                normalTipIcon.setVisibility(View.GONE);
                infoListLayout.setVisibility(View.VISIBLE);
                expiredTipText.setVisibility(View.GONE);
                break;
            case EXCEED:
                normalInfoLayout.setVisibility(View.GONE);
                expiredInfoLayout.setVisibility(View.VISIBLE);
                normalTipIcon.setVisibility(View.GONE);
                infoListLayout.setVisibility(View.GONE);
                expiredTipText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The four text views are looked up on every call. Only PAY_OFF and LENDING fill them; any
     * other loan status returns before any text is set.
     */
    final void updateDebitInfo(LoanInfoRequest loanInfoRequest) {
        TextView debitTotalAmount = (TextView) infoListLayout.findViewById(R.id.debit_total_amount);
        TextView debitDiscount = (TextView) infoListLayout.findViewById(R.id.debit_discount);
        TextView debitNearRepay = (TextView) infoListLayout.findViewById(R.id.debit_near_repay);
        TextView debitNearRepayLabel = (TextView) infoListLayout.findViewById(R.id.debit_near_repay_label);
        switch (StatusManager.getInstance().getLoanStatus()) {
            default:
                return;
            case PAY_OFF:
            case LENDING:
                debitTotalAmount.setText(loanInfoRequest.getCommaLimit());
                // The unit character is shrunk to 14dp while the number keeps the view's size. For
                // example, discount "9.5" gives "9.5 折", and the span covers index 4 to 5.
                SpannableStringBuilder builder = new SpannableStringBuilder(loanInfoRequest.getDiscount() + " 折");
                int Iindex = builder.toString().indexOf("折");
                builder.setSpan(new android.text.style.AbsoluteSizeSpan(14, true), Iindex, Iindex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                debitDiscount.setText(builder);
                debitNearRepay.setText(new SpannableStringBuilder(loanInfoRequest.getCommaPrinciple()));
                // An empty day count, or one that parses to 0, shows the "repay today" text. Any
                // other value is inserted into the near-repay format string; for example, "3"
                // fills in 3.
                debitNearRepayLabel.setText(TextUtils.isEmpty(loanInfoRequest.getDaysToRepay()) || Integer.parseInt(loanInfoRequest.getDaysToRepay()) == 0 ?
                        getString(R.string.latte_hb_today_repay_needed) :
                        String.format(getString(R.string.latte_hb_near_repay_needed), loanInfoRequest.getDaysToRepay()));
                break;
        }
    }

    /**
     * Two things are driven here: the arc gets currentProgress, and the centre figure is animated
     * by a listener over 1500 ms. The label defaults to "high limit" and the progress defaults to
     * 100. NOT_REGISTERED and NOT_APPROVED keep those defaults and count the figure up to the
     * cached default progress. Other CREATED steps map to 0, 25, 50, 75 or 90 and show "current
     * process". AUDITING and DENIED show 100.
     */
    final void updateCircleProgress(LoanInfoRequest loanInfoRequest) {
        int labelTextId = R.string.latte_hb_high_limit;
        int currentProgress = 100;
        final TextView debitThresholdText = (TextView) normalInfoLayout.findViewById(R.id.circle_info_text);
        TextView debitThresholdLabel = (TextView) normalInfoLayout.findViewById(R.id.circle_info_label);
        TextView expiredDays = (TextView) expiredInfoLayout.findViewById(R.id.expired_days);
        TextView expiredMoney = (TextView) expiredInfoLayout.findViewById(R.id.expired_money);
        // This listener is only used by the CREATED, AUDITING and DENIED branches. The
        // available-limit branches use their own AvailableLimitListener.
        ValueAnimator.AnimatorUpdateListener listener = new ArcProgressListener(this, debitThresholdText);
        switch (StatusManager.getInstance().getAccountStatus()) {
            default:
                currentProgress = 0;
                break;
            case NOT_REGISTERED:
                animateProgress(0, MessageDataCache.getInstance().getDefaultProgress(), 1500,
                        new AvailableLimitListener(this, debitThresholdText));
                break;

            case CREATED:
                switch (StatusManager.getInstance().getInfoStep()) {
                    default:
                        currentProgress = 0;
                        break;
                    case NOT_APPROVED:
                        currentProgress = 100;
                        animateProgress(0, MessageDataCache.getInstance().getDefaultProgress(), 1500,
                                new AvailableLimitListener(this, debitThresholdText));
                        break;
                    case CREATED:
                        currentProgress = 0;
                        break;
                    case PHOTO:
                        currentProgress = 25;
                        break;
                    case IDENTIFICATION_NO:
                        currentProgress = 50;
                        break;
                    case CREDIT_CARD:
                        currentProgress = 75;
                        break;
                    case COMMON_INFO:
                        currentProgress = 90;
                        break;
                }
                if (StatusManager.getInstance().getInfoStep() != InfoStep.NOT_APPROVED) {
                    labelTextId = R.string.latte_hb_current_process;
                    animateProgress(0, currentProgress, 1500, listener);
                }
                break;
            case AUDITING:
                currentProgress = 100;
                labelTextId = R.string.latte_hb_current_process;
                animateProgress(0, currentProgress, 1500, listener);
                break;
            case ACCEPTED:
                // Without loan data the arc is set to 0 and the label stays at its default.
                if (loanInfoRequest == null) {
                    currentProgress = 0;
                } else {
                    // The percentage is available over limit, truncated toward zero. For example,
                    // "3000" of "5000" gives 60, and "1" of "3" gives 33. The figure counts up to
                    // the available limit truncated to an int, so "2999.9" ends at 2999.
                    currentProgress = (int) (Float.valueOf(loanInfoRequest.getAvailableLimit()) /
                            Float.valueOf(loanInfoRequest.getLimit()) * 100);
                    animateProgress(0, Float.valueOf(loanInfoRequest.getAvailableLimit()).intValue(), 1500,
                            new AvailableLimitListener(this, debitThresholdText));
                    switch (StatusManager.getInstance().getLoanStatus()) {
                        default:
                            break;
                        case PAY_OFF:
                            labelTextId = R.string.latte_hb_credit_available;
                            break;
                        case LENDING:
                            labelTextId = R.string.latte_hb_credit_available;
                            break;
                        // Overdue accounts show an empty arc and fill the expired days and amount
                        // only when those fields are non-empty.
                        case EXCEED:
                            if (!TextUtils.isEmpty(loanInfoRequest.getExceedDays())) {
                                expiredDays.setText(loanInfoRequest.getExceedDays());
                            }
                            if (!TextUtils.isEmpty(loanInfoRequest.getPrinciple())) {
                                expiredMoney.setText(loanInfoRequest.getExceedPrinciple());
                            }
                            currentProgress = 0;
                            break;
                    }
                }
                break;
            case DENIED:
                currentProgress = 100;
                labelTextId = R.string.latte_hb_current_process;
                animateProgress(0, currentProgress, 1500, listener);
                break;
        }
        debitThresholdLabel.setText(labelTextId);
        debitThresholdArc.a(0, currentProgress, 1500);
    }

    /**
     * Each call starts a new ValueAnimator counting integers from fromProgress to toProgress over
     * duration milliseconds, and the listener receives every frame's value.
     */
    public void animateProgress(int fromProgress, int toProgress, int duration, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(fromProgress, toProgress);
        animator.setDuration(duration);
        animator.setTarget(this);
        animator.addUpdateListener(listener);
        animator.start();
    }

    /**
     * LoanInfoRequestCallback receives this fragment; refreshStatusView calls this method for
     * ACCEPTED accounts.
     */
    private void requestLoanInfo() {
        new LoanInfoRequest().buildParams(getActivity())
                .requestResource(getActivity(), new LoanInfoRequestCallback(this));
    }

    // 以下注解的是说明书
    FrameLayout directionContainer;
    /**
     * There are three intro pages. introImageViews has the same length and starts with all entries
     * null.
     */
    int[] introImageIds = {R.drawable.ic_latte_hb_intro1, R.drawable.ic_latte_hb_intro2, R.drawable.ic_latte_hb_intro3};
    ImageView[] introImageViews = new ImageView[introImageIds.length];
    String[] directionTitles;

    /**
     * The container is cleared first, so calling this again replaces the overlay instead of
     * stacking a second one. If the cached title count does not equal the number of images, the
     * titles become three empty strings, so titles and images always stay aligned by index. The
     * offscreen limit of 5 is above the page count, so all three pages stay alive.
     */
    final void showDirections() {
        directionContainer.setVisibility(View.VISIBLE);
        directionContainer.removeAllViews();
        directionTitles = MessageDataCache.getInstance().getDirectionTitles()
                .toArray(new String[MessageDataCache.getInstance().getDirectionTitles().size()]);
        if (directionTitles.length != introImageIds.length) {
            directionTitles = new String[]{"", "", ""};
        }
        View mainView = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_huanbei_directions, directionContainer, false);

        ViewPager viewPager = (ViewPager) mainView.findViewById(R.id.directionViewPager);
        viewPager.setOffscreenPageLimit(5);
        CirclePageIndicator pageIndicator = (CirclePageIndicator) mainView.findViewById(R.id.pageIndicator);
        DirectionPagerAdapter adapter = new DirectionPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // The indicator count is taken from the image array, which is 3, not from the titles.
        pageIndicator.setCount(introImageViews.length);
        pageIndicator.setViewPager(viewPager);

        directionContainer.addView(mainView);
    }

    /**
     * Nothing is sent unless the credit-side login token is non-empty. checkAccountChanged calls
     * this right after clear(), so whether a request goes out depends on what clear() leaves in
     * the session. The progress indicator is shown before the request, together with a fixed
     * client tag, and LoginCallback handles the result.
     */
    private void requestLoginCredit() {
        if (!TextUtils.isEmpty(com.beldevel.data.UserSession.getInstance().getLoginToken())) {
            ProgressHelper.show((Context) getActivity());
            new LoginRequest().buildParams(getActivity(), com.beldevel.data.UserSession.getInstance().getLoginToken(),
                    "login_credit_android").requestResource(getActivity(), new LoginCallback(this));
        }
    }

}
