/*
 * Shows a signed-in user's loan status screen, fetched over HTTP, and routes button taps to the
 * matching borrow, repay, discount or profile screen. onCreate runs HomePassExitRunnable, then
 * initView wires the views, reads the session ids and requests lend info, handing
 * HomePassLendInfoCallback this activity. initData fills the labels for one of three loan statuses
 * (EXCEED, LENDING, PAY_OFF) and stores that status as the tag of the bottom buttons. The click
 * handlers read those tags back, so the button targets depend on the last initData call. onStart
 * and onPause report page start and end to the analytics agent under one shared label.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.foundation.network.HttpUtil;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4LendInfo;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;
import com.tendcloud.tenddata.TCAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class HomePassAct extends BaseActivity implements View.OnClickListener
{
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static HomePassAct act;
    Context mContext;
    TextView bt01View;//最左下方按钮
    TextView bt02View;//右下角按钮
    TextView titleView;//负面描述的标题，eg,可借额度、逾期天数
    TextView amountView;
    TextView totalTitleView;
    TextView totalAmountView;
    TextView intrestView;
    TextView nearRepayTitleView;
    TextView nearRepayView;
    ImageView mineView;

    private String uid;
    private String sessionId;
    private String accountType;
    private boolean isBindDebitCard;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.act_homepass );
        mContext = this;
        act = this;

        // run() executes on the current thread, not a new one
        new Thread( new HomePassExitRunnable(this) ).run();
        // Because the runnable runs on this thread, it finishes before any view is looked up or
        // data is requested.
        initView();
    }

    private void initView()
    {
        bt01View = (TextView) findViewById(R.id.ActHomePass_bt01);
        bt02View = (TextView) findViewById(R.id.ActHomePass_bt02);
        titleView = (TextView) findViewById(R.id.ActHomePass_title);
        amountView = (TextView) findViewById(R.id.ActHomePass_amount);
        totalTitleView = (TextView) findViewById(R.id.ActHomePass_totalTitle);
        totalAmountView = (TextView) findViewById(R.id.ActHomePass_totalAmount);
        intrestView = (TextView) findViewById(R.id.ActHomePass_interest);
        nearRepayTitleView = (TextView) findViewById(R.id.ActHomePass_nearRepay_title);
        nearRepayView = (TextView) findViewById(R.id.ActHomePass_nearRepay);
        mineView = (ImageView) findViewById(R.id.ActHomePass_mine);
        accountType = getIntent().getStringExtra("accountType");
        isBindDebitCard = getIntent().getBooleanExtra("isBindDebitCard", false);
        bt01View.setOnClickListener(this);
        bt02View.setOnClickListener(this);
        mineView.setOnClickListener(this);

        // uid and sessionId must be set before loadData4HomePass, which builds the request URL and
        // parameters from them.
        uid = UserSession.getInstance().getRegisterId();
        sessionId = UserSession.getInstance().getToken();
        loadData4HomePass();
    }

    @Override
    public void onClick( View view )
    {
        switch (view.getId())
        {
            case R.id.ActHomePass_mine:
                mineAction();
                break;
            case R.id.ActHomePass_bt01:
                bt01Action(view);
                break;
            case R.id.ActHomePass_bt02:
                bt02Action(view);
                break;
            default:
                break;
        }
    }

    //======  业务处理
    private void bt01Action( View view )
    {
        TextView bt01 = (TextView) view;
        // The tag is null until initData sets it; StringUtils.equals accepts null, so taps before
        // the data arrives match no branch and open nothing.
        String tag = (String) bt01.getTag();

        // In the EXCEED state initData only greys this button, and a tap here opens no screen.
        if (org.apache.commons.lang3.StringUtils.equals(tag, "EXCEED"))
        {
        }
        else if (org.apache.commons.lang3.StringUtils.equals(tag, "LENDING"))
        {
            // 立即借款
            Intent intent = new Intent(this, BorrowMoneyAct.class);
            startActivity(intent);
        }
        else if (org.apache.commons.lang3.StringUtils.equals(tag, "PAY_OFF"))
        {
            // 立即借款
            Intent intent = new Intent(this, BorrowMoneyAct.class);
            startActivity(intent);
        }
    }

    private void bt02Action( android.view.View view )
    {
        TextView bt = (TextView) view;
        final String tag = (String) bt.getTag();
        // 首页 逾期，点击还款，跳到还款页
        if (org.apache.commons.lang3.StringUtils.equals(tag, "EXCEED"))
        {
            Intent intent = new Intent(this, BorrowAlsoRecordAct.class);
            startActivity(intent);
        }
        else if (org.apache.commons.lang3.StringUtils.equals(tag, "LENDING"))
        {
            Intent intent = new Intent(this, BorrowAlsoRecordAct.class);
            startActivity(intent);
        }
        else if (org.apache.commons.lang3.StringUtils.equals(tag, "PAY_OFF"))
        {
            // PAY_OFF is the only state where this button opens the discount screen, passing the
            // app-wide configs as a serializable extra under "configs".
            Intent intent = new Intent();
            intent.setClass(mContext, DisCountAct.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("configs", MobileApplication.resp4Configs);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    //====== 访问网络数据

    private void loadData4HomePass()
    {
        // For example, uid "42" gives rootUrl + "/users/42/lendInfo"; the session id travels as a
        // query parameter, not in the path.
        final String url = Config4App.getRootUrlLoan() + "/users/" + uid + "/lendInfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", sessionId);
        // The callback receives this activity so the response can be shown on this screen.
        HttpUtil.httpGet(ApiUrlBuilder.buildUrl(mContext, url), params, new HomePassLendInfoCallback(this));
    }

    /**
     * Package-private so code in this package can push a response in. The discount text is set for
     * every status; the other labels and the tags change only for the three known statuses, so any
     * other status leaves them as they were.
     */
    final void initData( BeanResp4LendInfo beanResp4LendInfo )
    {
        intrestView.setText(beanResp4LendInfo.getDiscount());

        final String loanStatus = beanResp4LendInfo.getLoanStatus();

        if (org.apache.commons.lang3.StringUtils.equals(loanStatus, "EXCEED"))
        {
            titleView.setText("逾期天数");
            amountView.setText(beanResp4LendInfo.getExceedDays());
            totalTitleView.setText("逾期金额");
            totalAmountView.setText(beanResp4LendInfo.getExceedPrinciple());

            nearRepayTitleView.setText("今日应还");
            nearRepayView.setText(beanResp4LendInfo.getPrinciple());

            // EXCEED changes only this button's background, not its text or tag, so bt01 keeps
            // whatever text and tag it already had.
            bt01View.setBackgroundResource(R.drawable.bg_bt_gray);
            bt02View.setText("还款");
            // Both EXCEED and LENDING send the right button to the repayment record screen.
            bt02View.setTag("EXCEED");
        }
        else if (org.apache.commons.lang3.StringUtils.equals(loanStatus, "LENDING"))
        {
            titleView.setText("可借额度");
            // An empty limit is shown as is; otherwise the value must parse as a decimal and is
            // rounded up to a whole number, e.g. "1234.01" becomes "1235" and "1234.00" becomes
            // "1234".
            amountView.setText("".equals(beanResp4LendInfo.getAvailableLimit()) ? beanResp4LendInfo.getAvailableLimit() : new BigDecimal(beanResp4LendInfo.getAvailableLimit()).setScale(0, BigDecimal.ROUND_UP).toString());
            totalTitleView.setText("总额度");
            totalAmountView.setText("".equals(beanResp4LendInfo.getLimit()) ? beanResp4LendInfo.getLimit() : new BigDecimal(beanResp4LendInfo.getLimit()).setScale(0, BigDecimal.ROUND_UP).toString());

            // For example, 3 days gives "3天内应还" (due within 3 days).
            nearRepayTitleView.setText(beanResp4LendInfo.getDaysToRepay() + "天内应还");
            nearRepayView.setText(beanResp4LendInfo.getPrinciple());

            bt01View.setBackgroundResource(R.drawable.bg_bt_coner_blue);
            bt01View.setText("立即借款");
            bt02View.setText("还款");

            // These tags are what bt01Action and bt02Action compare against to pick the target
            // screen.
            bt01View.setTag("LENDING");
            bt02View.setTag("LENDING");
        }
        else if (org.apache.commons.lang3.StringUtils.equals(loanStatus, "PAY_OFF"))
        {
            titleView.setText("可借额度");
            amountView.setText("".equals(beanResp4LendInfo.getAvailableLimit()) ? beanResp4LendInfo.getAvailableLimit() : new BigDecimal(beanResp4LendInfo.getAvailableLimit()).setScale(0, BigDecimal.ROUND_UP).toString());
            totalTitleView.setText("总额度");
            totalAmountView.setText("".equals(beanResp4LendInfo.getLimit()) ? beanResp4LendInfo.getLimit() : new BigDecimal(beanResp4LendInfo.getLimit()).setScale(0, BigDecimal.ROUND_UP).toString());

            nearRepayTitleView.setText("今日应还");
            nearRepayView.setText(beanResp4LendInfo.getPrinciple());

            bt01View.setBackgroundResource(R.drawable.bg_bt_coner_blue);
            bt01View.setText("立即借款");
            // In this state the right button leads to the discount screen instead of repayment.
            bt02View.setText("看看多省");

            bt01View.setTag("PAY_OFF");
            bt02View.setTag("PAY_OFF");
        }
    }

    private void mineAction()
    {
        Intent intent = new Intent();
        intent.setClass(mContext, MineAct.class);
        // The account type comes from MobileApplication, not from the intent extra read in
        // initView, while the debit-card flag comes from the intent.
        intent.putExtra("accountType", MobileApplication.accountType);
        intent.putExtra("isBindDebitCard", isBindDebitCard);
        startActivity(intent);
    }

    //统计
    protected void onPause(){
        super.onPause();
        // The same page label is used in onStart so the analytics agent can pair the start and end
        // of this page.
        TCAgent.onPageEnd(this,"审核后首页");

    }
    // 统计
    protected void onStart () {
        super.onStart();
        TCAgent.onPageStart(this,"审核后首页");
    }
}
