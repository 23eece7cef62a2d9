/*
 * Full-screen tip mask. onCreate inflates the layout, reads isMoney from the launch URI, and adds
 * to contentView one title-and-content row per TipItem from the recommendDesc extra. The action
 * button is wired to ActionButtonClickListener, and the back key is swallowed, which leaves that
 * button as the control on screen.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.projectfoundation.model.bean.TipItem;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.solleza.dmfinance.R;

import java.util.List;

/**
 * 理财tip页全屏蒙版
 */
public class FinanceTipMaskActivity extends BaseActivity {

    private View.OnClickListener actionClickListener = new ActionButtonClickListener(this);

    /**
     * False unless the launch URI carries an isMoney parameter that reads as true.
     */
    private boolean isMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_tip_mask);

        showTitle = false;
        if (getIntent().getData() != null) {
            isMoney = getIntent().getData().getBooleanQueryParameter("isMoney", false);
        }
        initContent();
    }

    private void initContent() {
        View actionButton = findViewById(R.id.actionButton);
        actionButton.setOnClickListener(actionClickListener);


        ImageView tipImageView = (ImageView) findViewById(R.id.tipImage);
        // Only the non-money mask swaps in the transparent recommend image; when isMoney is true,
        // the layout's own image stays.
        if (!isMoney) {
            tipImageView.setImageResource(R.drawable.ic_recommend_transparent);
        }

        LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);

        // Expects the intent to carry extras. A null or empty recommendDesc list leaves
        // contentView without rows, and the cast to List<TipItem> is unchecked.
        List<TipItem> tipItems = (List<TipItem>) getIntent().getExtras().getSerializable("recommendDesc");
        if (tipItems != null && !tipItems.isEmpty()) {
            for (TipItem tipItem : tipItems) {
                View tipView = LayoutInflater.from(this).inflate(R.layout.layout_finance_tip, contentView, false);
                TextView title = (TextView) tipView.findViewById(R.id.tipTitle);
                TextView content = (TextView) tipView.findViewById(R.id.tipContent);

                title.setText(tipItem.getTitle());
                content.setText(tipItem.getContent());

                contentView.addView(tipView);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 禁掉物理回退
    }
}
