/*
 * Shows the signed-in user's holding in one fund, read from the query of the launching intent's
 * URI. onCreate binds the views and calls refreshAll, which shows a loading dialog and sends two
 * GET requests at once. The product-detail reply only fills the benchmark panel. The hold-detail
 * reply stores holdInfo and tradeHistory, then renderHoldDetail fills in the figures, the redeem
 * and purchase buttons, the return-rate chart, the trade rows and the dividend row. holdInfo stays
 * null until that reply arrives, and the click handlers that read it do nothing until then.
 * EventBus events can change the dividend text, queue a reload for the next onResume, or close the
 * screen.
 */
package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.dmfinance.chart.MyMarkerView;
import cn.solleza.dmfinance.listener.UrlOpenListener;
import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.DensityUtils;
import commutils.ToastUtils;
import cn.solleza.projectfoundation.Constants;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.CancelEvent;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.event.DividendChangedEvent;
import cn.solleza.projectfoundation.model.response.ProductDetail;
import cn.solleza.projectfoundation.model.response.ProductHoldInfo;
import cn.solleza.projectfoundation.model.response.ReturnRate;
import cn.solleza.projectfoundation.model.response.TradeHistorySummary;
import cn.solleza.projectfoundation.data.model.TradeSummary;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.LineChart;
import com.squareup.okhttp.Request;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ProductHoldActivity extends BaseActivity {
    /**
     * Used to parse holdInfo's data date in renderHoldDetail. The substring(5) there depends on
     * this pattern starting with a four-digit year and a dash.
     */
    private static String datePattern = "yyyy-MM-dd";
    /**
     * Attached to lastDayFrame in bindViews. showLastDayProfitDialog returns at once while
     * holdInfo is null, so taps before the hold detail loads show nothing.
     */
    private final View.OnClickListener lastDayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLastDayProfitDialog();
        }
    };
    /**
     * Opens FinanceWebActivity by explicit class, with both a dmlife description URI and extras.
     * The fields are read when the click happens, so a fundType replaced by renderHoldDetail is
     * the one passed on.
     */
    private final View.OnClickListener titleActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://financeProductDescription?productCode=" + fundCode + "&accountType=" + accountType), ProductHoldActivity.this, FinanceWebActivity.class);
            intent.putExtra("fundCode", fundCode);
            intent.putExtra("fundName", fundName);
            intent.putExtra("accountType", accountType);
            intent.putExtra("fundType", fundType);
            startActivity(intent);
        }
    };
    /**
     * Bound to the broadcast banner, which renderHoldDetail shows only when holdInfo has a
     * non-empty broadcast text. It forwards only accountType.
     */
    private final View.OnClickListener broadcastClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ProductHoldActivity.this, CashManageActivity.class);
            intent.putExtra("accountType", accountType);
            startActivity(intent);
        }
    };
    /**
     * Shared by the total asset value, its unit and its explain icon (see bindViews). The target
     * is a URL sent by the server in holdInfo, opened through Navigator along with context extras.
     */
    private final View.OnClickListener totalAssetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // holdInfo is null until the hold detail request succeeds, so this click handler does
            // nothing before then.
            if (holdInfo != null && StringUtils.isNotEmpty(holdInfo.getAssetDetailUrl())) {
                Bundle bundle = new Bundle();
                bundle.putString("previousPage", Constants.PRODUCT_HOLD_PAGE);
                bundle.putString("channelId", holdInfo.getChannelId());
                bundle.putString("fundCode", fundCode);
                bundle.putString("fundType", fundType);
                bundle.putString("accountType", accountType);
                Navigator.getInstance().open(ProductHoldActivity.this, holdInfo.getAssetDetailUrl(), bundle);
            }
        }
    };
    /**
     * bindViews attaches this to the value, the label and the explain icon. For products whose
     * type is not "1", renderHoldDetail rebinds the label and icon to bonusExplainClickListener,
     * which leaves only the value view on this listener.
     */
    private final View.OnClickListener notAssignedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The length check repeats isNotEmpty. A click before the hold detail loads does
            // nothing, because holdInfo is still null.
            if (holdInfo != null && StringUtils.isNotEmpty(holdInfo.getHoldShares()) && holdInfo.getHoldShares().length() > 0) {
                // Passes the share count as the string holdInfo returned, under the "sumShares"
                // key.
                Intent intent = new Intent(ProductHoldActivity.this, WeBogCompensationActivity.class);
                intent.putExtra("fundCode", fundCode);
                intent.putExtra("financeName", fundName);
                intent.putExtra("sumShares", holdInfo.getHoldShares());
                startActivity(intent);
            }
        }
    };
    /**
     * Only bound by renderHoldDetail, on the non-"1" product path. It opens a text page with the
     * bonus explanation, through Navigator.
     */
    private final View.OnClickListener bonusExplainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("message", getString(R.string.bonus_explain));
            bundle.putString("previousPage", Constants.PRODUCT_HOLD_PAGE);
            Navigator.getInstance().open(ProductHoldActivity.this, Navigator.BONUS_EXPLAIN, bundle);
        }
    };
    /**
     * Switches between the chart and the trade panel. The return-curve branch does nothing until
     * dataLoaded is true, so a check that happens while the hold detail is still loading leaves
     * both panels as they are. requestHoldDetail sets dataLoaded before it clicks that tab.
     */
    private final RadioGroup.OnCheckedChangeListener productSwitchListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if (i == R.id.returnCurveCheck) {
                if (!dataLoaded) {
                    return;
                }
                ActivityTracker.trackEvent("return_curve_tab", ProductHoldActivity.this);
                findViewById(R.id.lineChart).setVisibility(View.VISIBLE);
                findViewById(R.id.tradeHistoryPanel).setVisibility(View.GONE);
            } else if (i == R.id.tradeRecordCheck) {
                ActivityTracker.trackEvent("trade_record_tab", ProductHoldActivity.this);
                findViewById(R.id.lineChart).setVisibility(View.GONE);
                findViewById(R.id.tradeHistoryPanel).setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Filled from the URI query in onCreate, and null when the activity starts without data.
     * renderHoldDetail later replaces fundType with the server's value.
     */
    String fundCode, fundType, accountType, fundName;
    /**
     * 0 shows the reinvest text and any other value shows cash. It is set from holdInfo in
     * renderHoldDetail and changed later by DividendChangedEvent; the dividend row's click reads
     * it.
     */
    int dividendMethod;
    private LinearLayout tradeHistoryLayout;
    private LineChart lineChart;
    /**
     * Set by AccountChangedEvent and read, then cleared, in onResume.
     */
    private boolean needsRefresh = false;
    /**
     * "1" makes the trade record tab the one chosen after loading. onCreate overwrites this with
     * the query value, which is null when the URI lacks it; the equalsIgnoreCase calls on the
     * literal treat null as not "1".
     */
    private String showTradeRecord = "0";
    /**
     * Set only after the first successful hold-detail render, and it gates the return-curve tab in
     * productSwitchListener.
     */
    boolean dataLoaded = false;
    boolean chartReady = false;
    private LinearLayout transactionsContainer;
    private RelativeLayout financeBroadcast;
    /**
     * Holds the dividend row that was inflated last, so the next render can remove it before
     * adding a new one instead of stacking duplicate rows.
     */
    private View bonusOptionView;
    private TextView financeBroadcastText;
    private TextView totalAsset;
    private TextView updatedAt;
    private TextView lastDayProfit;
    private RelativeLayout lastDayFrame;
    private TextView notAssignedProfit;
    private TextView accumulateProfit;
    private TextView transactionReminder;
    private TextView leftAction;
    private TextView rightAction;
    private TextView notAssignedProfitLabel;
    private RelativeLayout emptyProductLayout;
    private TextView experientialDesc;
    private View experientialFrame;
    /**
     * holdInfo and tradeHistory are both replaced on each successful hold-detail reply.
     * renderHoldDetail assumes tradeHistory is not null whenever holdInfo is not null.
     */
    ProductHoldInfo holdInfo;
    TradeHistorySummary tradeHistory;
    /**
     * profitDialog is kept so that an open dialog is dismissed before a new one is built.
     * loadingDialog is replaced by each refresh and by each dividend request, and onResume checks
     * whether it is showing.
     */
    ConfirmDialog profitDialog;
    LoadingDialog loadingDialog;
    /**
     * When present, it is sent with the hold-detail request and the redeem/purchase bar stays
     * hidden (see renderHoldDetail).
     */
    private String portfolioId;

    /**
     * Formats the left-axis labels with thousands grouping and two decimals. For example, 1234.5
     * becomes "1,234.50", and -0.004 formats as "-0.00", which is replaced with "0.00" so the
     * label at zero carries no minus sign.
     */
    public class DecimalValueFormatter implements YAxisValueFormatter {
        private DecimalFormat formatter;

        public DecimalValueFormatter() {
            formatter = new DecimalFormat("###,##0.00");
        }

        @Override
        public String getFormattedValue(float v, YAxis yAxis) {
            String text = formatter.format(v);
            return "-0.00".equalsIgnoreCase(text) ? "0.00" : text;
        }
    }

    /**
     * Does nothing when the text is null or empty. The view then keeps its earlier text and
     * visibility, including values from an earlier render.
     */
    private void showTextIfNotEmpty(TextView tv, String text) {
        if (StringUtils.isNotEmpty(text) && tv != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    /**
     * Stretches a range narrower than 0.05 around its midpoint. For example, max 1.02 and min 1.00
     * differ by 0.02, so each side gets (0.05 - 0.02) / 2 = 0.015, giving 1.035 and 0.985. Wider
     * ranges are applied unchanged.
     */
    private void setYAxisRange(LineChart chart, float yAxisMax, float yAxisMin) {
        if (yAxisMax - yAxisMin < 0.05) {
            // widen a very small range to at least 0.05, centered on the data
            chart.getAxisLeft().setAxisMaxValue(yAxisMax + (0.05f - (yAxisMax - yAxisMin)) / 2);
            chart.getAxisLeft().setAxisMinValue(yAxisMin - (0.05f - (yAxisMax - yAxisMin)) / 2);
        } else {
            chart.getAxisLeft().setAxisMaxValue(yAxisMax);
            chart.getAxisLeft().setAxisMinValue(yAxisMin);
        }
    }

    //净值曲线
    private void renderChart(final List<ReturnRate> returnRatesList) {
        // With no rates, the chart and its unit label are hidden and the empty-profit layout is
        // shown. This return skips all the chart setup below.
        if (returnRatesList == null || returnRatesList.isEmpty()) {
            findViewById(R.id.chart_unit).setVisibility(View.GONE);
            lineChart.setVisibility(View.GONE);
            findViewById(R.id.emptyProfitLayout).setVisibility(View.VISIBLE);
            return;
        }
        // Reverses holdInfo's own list in place, and the rest of the file uses the new order:
        // index 0 gives the start label and the last index is the highlighted newest point.
        // Calling this twice on the same list would restore the first order.
        Collections.reverse(returnRatesList);
        findViewById(R.id.chart_unit).setVisibility(View.VISIBLE);
        findViewById(R.id.emptyProfitLayout).setVisibility(View.GONE);
        // Touch stays on so the chart can take clicks (see the listener at the end), while drag,
        // scaling and tap highlighting are off. The only highlight is the one set in code after
        // the data is built.
        lineChart.setDescription(null);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setHighlightPerTapEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(getResources().getColor(R.color.app_tip));

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setYOffset(0f);
        leftAxis.setGridColor(getResources().getColor(R.color.app_tip));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.app_tip)); //set color of y-axis
        leftAxis.setSpaceBottom(0f);
        // Forces exactly five labels, evenly spaced from the axis min to the axis max that
        // buildChartData sets.
        leftAxis.setLabelCount(5, true);
        leftAxis.setTextColor(getResources().getColor(R.color.app_light_grey));
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setValueFormatter(new DecimalValueFormatter());

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        // Must come after the axis setup and before the getYMax/getYMin checks below, because it
        // sets the axis range and the data those checks read.
        buildChartData(returnRatesList);

        ((TextView) findViewById(R.id.startTime)).setText(returnRatesList.get(0).getDate());
        // With fewer than six points the start label is hidden. It keeps its space because it is
        // INVISIBLE rather than GONE.
        if (returnRatesList.size() < 6) {
            ((TextView) findViewById(R.id.startTime)).setVisibility(View.INVISIBLE);
        }
        // A series shorter than 30 only covers the left part of the 30-slot x axis, so the end
        // label is moved under its last point. Any exception while doing so is swallowed, and the
        // label keeps its layout position.
        if (returnRatesList.size() < 30) {
            try {
                // move the end label left so it sits under the last point of a 30-slot axis
                TextView endTime = (TextView) findViewById(R.id.endTime);
                endTime.setText(returnRatesList.get(returnRatesList.size() - 1).getDate());
                // The width left after 60dp of padding is split into 29 gaps. Integer division
                // happens before the multiplication, and 10dp is added. Example: 1080px wide at
                // density 3 gives (1080 - 180) / 29 = 31. Ten points leave 20 empty slots, so 31 *
                // 20 + 30 = 650. The cap is 1080 - 225 = 855, so the margin used is 650.
                int rightMargin1 = (DensityUtils.getDisplayMetrics(this).widthPixels - DensityUtils.dip2px(this, 60)) / 29 * (30 - returnRatesList.size()) + DensityUtils.dip2px(this, 10);
                int rightMargin2 = DensityUtils.getDisplayMetrics(this).widthPixels - DensityUtils.dip2px(this, 75);
                ((RelativeLayout.LayoutParams) endTime.getLayoutParams()).rightMargin = Math.min(rightMargin1, rightMargin2);
            } catch (Exception e) {
            }
        } else {
            ((TextView) findViewById(R.id.endTime)).setText(returnRatesList.get(returnRatesList.size() - 1).getDate());
        }

        // wider axis labels need a smaller left margin
        if (lineChart.getYMax() >= 10 || lineChart.getYMin() <= -10) {
            ((RelativeLayout.LayoutParams) lineChart.getLayoutParams()).leftMargin = DensityUtils.dip2px(this, 20.0f);
        }
        if (lineChart.getYMax() >= 100 || lineChart.getYMin() <= -100) {
            ((RelativeLayout.LayoutParams) lineChart.getLayoutParams()).leftMargin = DensityUtils.dip2px(this, 15.0f);
        }
        if (lineChart.getYMax() >= 1000 || lineChart.getYMin() <= -1000) {
            ((RelativeLayout.LayoutParams) lineChart.getLayoutParams()).leftMargin = DensityUtils.dip2px(this, 10.0f);
        }
        if (lineChart.getYMax() >= 10000 || lineChart.getYMin() <= -10000) {
            ((RelativeLayout.LayoutParams) lineChart.getLayoutParams()).leftMargin = DensityUtils.dip2px(this, 5.0f);
        }

        // The marker shows the highlighted entry. Together with the highlight below, it labels the
        // newest point as soon as the chart is shown.
        MyMarkerView mv = new MyMarkerView(this, R.layout.layout_marker_content);
        lineChart.setMarkerView(mv);

        // Highlights x index size - 1 in data set 0, the line set, which is the newest rate after
        // the reversal.
        lineChart.highlightValue(new Highlight(returnRatesList.size() - 1, 0));
        lineChart.invalidate();

        // Tapping the chart clicks the return-curve radio button, which goes through
        // productSwitchListener like a tab tap.
        lineChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.returnCurveCheck).performClick();
            }
        });
    }

    /**
     * Precondition: the list is not empty, because the last entry is read without a check
     * (renderChart returns before calling this when the list is empty). There are at least 30 x
     * labels, so a short series sits on the left instead of being stretched. For example, 10 rates
     * give labels "0" to "29" with entries at x 0 to 9.
     */
    private void buildChartData(final List<ReturnRate> returnRateList) {
        ArrayList<String> xVals = new ArrayList<String>();
        int listSize = returnRateList.size();
        if (listSize < 30) {
            listSize = 30;
        }
        for (int i = 0; i < listSize; i++) {
            xVals.add(String.valueOf(i));
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < returnRateList.size(); i++) {
            yVals.add(new Entry(returnRateList.get(i).getRate(), i));
        }

        // second data set holds only the latest point, drawn as a circle
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        // The second set shares the newest Entry with the line set. It draws only that point, as a
        // filled circle, while circles are turned off for the line set.
        yVals2.add(yVals.get(returnRateList.size() - 1));

        LineDataSet set1 = new LineDataSet(yVals, "line dataset");
        LineDataSet set2 = new LineDataSet(yVals2, "point dataset");

        set1.setColor(getResources().getColor(R.color.app_dark_red));
        set1.setCircleColor(getResources().getColor(R.color.app_dark_red));
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircles(false);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        set1.setDrawFilled(true);
        set1.setDrawValues(false);
        set1.setHighLightColor(Color.TRANSPARENT);
        // The colour follows the sign of the newest rate: dark red for zero or positive, green for
        // negative. The same rule is used in the profit dialog.
        if (yVals.get(returnRateList.size() - 1).getVal() >= 0) {
            set2.setColor(getResources().getColor(R.color.app_dark_red));
            set2.setCircleColor(getResources().getColor(R.color.app_dark_red));
        } else {
            set2.setColor(getResources().getColor(R.color.app_green));
            set2.setCircleColor(getResources().getColor(R.color.app_green));
        }
        set2.setLineWidth(1f);
        set2.setCircleRadius(3f);
        set2.setDrawCircles(true);
        set2.setDrawCircleHole(false);
        set2.setValueTextSize(9f);
        set2.setDrawFilled(true);
        set2.setDrawValues(false);
        set2.setHighLightColor(Color.TRANSPARENT);
        // Fills down to the left axis minimum instead of to zero, so the shaded area reaches the
        // bottom of the plot. The minimum is read at draw time, after the range below has been
        // set.
        set1.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return lineChart.getAxisLeft().getAxisMinValue();
            }
        });

        // A varying series gets 10% of its span added above and below. For example, min 2 and max
        // 4 give 1.8 to 4.2. If min 1.00 and max 1.01, the padded span of 0.012 is then widened by
        // setYAxisRange to about 0.980 to 1.030.
        if (set1.getYMax() != set1.getYMin()) {
            float yAxisMax = set1.getYMax() + Math.abs(set1.getYMax() - set1.getYMin()) * 0.1f;
            float yAxisMin = set1.getYMin() - Math.abs(set1.getYMax() - set1.getYMin()) * 0.1f;
            setYAxisRange(lineChart, yAxisMax, yAxisMin);
        } else if (returnRateList.size() == 1) {
            if (returnRateList.get(0).getRate() > 0) {
                lineChart.getAxisLeft().setAxisMaxValue(set1.getYMax() * 1.2f);
                lineChart.getAxisLeft().setAxisMinValue(0);
            } else {
                lineChart.getAxisLeft().setAxisMinValue(set1.getYMax() * 1.2f);
                lineChart.getAxisLeft().setAxisMaxValue(0);
            }
        } else if (set1.getYMax() > 0) {
            setYAxisRange(lineChart, set1.getYMax() * 1.2f, set1.getYMin() * 0.8f);
        } else if (set1.getYMin() < 0) {
            setYAxisRange(lineChart, set1.getYMax() * 0.8f, set1.getYMin() * 1.2f);
        } else {
            lineChart.getAxisLeft().setAxisMaxValue(50);
            lineChart.getAxisLeft().setAxisMinValue(-10);
        }
        // Drawable fills are used from API 18 up. Older versions get a fully transparent fill
        // colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Drawable drawable = getResources().getDrawable(R.drawable.fade_red);
            set1.setFillDrawable(drawable);
        } else {
            set1.setFillColor(Color.parseColor("#00000000"));
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2); // add the datasets
        LineData data = new LineData(xVals, dataSets);

        lineChart.setData(data);
        lineChart.setVisibility(View.VISIBLE);
    }

    /**
     * Each call makes a new cancellable loading dialog, and both requests run at the same time.
     * Only the hold-detail callbacks dismiss the dialog, on success or on error, so the
     * product-detail reply never affects it.
     */
    private void refreshAll() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        requestProductDetail();
        requestHoldDetail();
    }

    private void requestProductDetail() {
        Map<String, String> map = new HashMap<>();
        ApiUrlBuilder.addCommonParams(this, map);
        String uid = UserSession.getInstance().getUid();
        // Fills the FUND_DETAIL template: {$1} gets the uid, {$2} the uid followed by "DEFAULT",
        // and both {$3} and {$} get the fund code. The common parameters go in the query map.
        String url = ApiUrls.FUND_DETAIL.replace("{$1}", uid).replace("{$2}", uid + "DEFAULT").replace("{$3}", fundCode).replace("{$}", fundCode);
        HttpUtil.httpGet(url, map, new CjjHttpCallback<String>() {
            @Override
            public void onResponse(String body) {
                try {
                    ProductDetail detail = JSON.parseObject(body, ProductDetail.class);
                    // A null parse result, or an empty benchmark title, means the benchmark values
                    // are never set. Only an empty title hides the panel outright.
                    if (detail != null) {
                        if (StringUtils.isNotEmpty(detail.getBenchmarkTitle())) {
                            findViewById(R.id.performanceBenchmarkPanel).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.performanceBenchmarkTitle)).setText(detail.getBenchmarkTitle());
                            ((TextView) findViewById(R.id.performanceBenchmarkTypeDesc)).setText(detail.getBenchmarkTypeDesc());
                            ((TextView) findViewById(R.id.performanceBenchmarkPercent)).setText(detail.getBenchmarkPercent());
                        } else {
                            findViewById(R.id.performanceBenchmarkPanel).setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // any error of performance benchmark should not interrupt
                }
            }

            @Override
            public void onError(Request request, Exception e, ErrorResponse error) {
            }
        });
    }

    /**
     * Identifies the holding by account type and fund code and sends the session values from
     * UserSession. portfolioId is added only when it is non-empty.
     */
    private void requestHoldDetail() {
        final Map<String, String> params = new HashMap<>();
        params.put("accountType", accountType);
        params.put("fundCode", fundCode);
        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getUserToken());
        if (StringUtils.isNotEmpty(portfolioId)) {
            params.put("portfolioId", portfolioId);
        }
        ApiUrlBuilder.addCommonParams(this, params);
        String url = ApiUrls.HOLD_DETAIL;

        HttpUtil.httpGet(url, params, new CjjHttpCallback<String>() {
            @Override
            public void onResponse(String body) {
                String response = body;
                // The reply is one object with a "holdDetail" object and a "tradeList" object.
                // Each is turned back into a JSON string and parsed into its own model.
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                //持仓详情
                holdInfo = JSON.parseObject(jsonObject.getJSONObject("holdDetail").toJSONString(), ProductHoldInfo.class);
                //交易记录
                tradeHistory = JSON.parseObject(jsonObject.getJSONObject("tradeList").toJSONString(), TradeHistorySummary.class);
                // Renders before dataLoaded is set, so a return-curve check made during rendering
                // is ignored by productSwitchListener. The tab choice below then runs with
                // dataLoaded true.
                renderHoldDetail();
                if (loadingDialog != null) loadingDialog.dismiss();
                dataLoaded = true;
                chartReady = true;
                // Same rule as at the end of renderHoldDetail: the trade tab is chosen when asked
                // for in the URI or when there are no return rates. Otherwise the return-curve tab
                // is clicked, which now shows the chart.
                if ("1".equalsIgnoreCase(showTradeRecord) || (holdInfo != null && (holdInfo.getReturnRates() == null || holdInfo.getReturnRates().isEmpty()))) {
                    ((RadioGroup) findViewById(R.id.productSwitch)).check(R.id.tradeRecordCheck);
                } else {
                    findViewById(R.id.returnCurveCheck).performClick();
                }
            }

            @Override
            public void onError(Request request, Exception e, ErrorResponse error) {
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        });
    }

    /**
     * Must run after setContentViewWithTitle and before refreshAll, because the response handlers
     * and renderHoldDetail use these fields without null checks.
     */
    private void bindViews() {
        experientialDesc = (TextView) findViewById(R.id.experientialDesc);
        experientialFrame = findViewById(R.id.experientialFrame);
        TextView name = (TextView) findViewById(R.id.title_action_text);
        name.setText(R.string.fund_detail);
        name.setOnClickListener(titleActionListener);
        totalAsset = (TextView) findViewById(R.id.totalAsset);
        totalAsset.setOnClickListener(totalAssetClickListener);
        findViewById(R.id.unit).setOnClickListener(totalAssetClickListener);
        findViewById(R.id.assetExplain).setOnClickListener(totalAssetClickListener);
        updatedAt = (TextView) findViewById(R.id.updatedAt);
        lastDayFrame = (RelativeLayout) findViewById(R.id.lastDayFrame);
        lastDayFrame.setOnClickListener(lastDayClickListener);
        lastDayProfit = (TextView) findViewById(R.id.lastDayProfit);
        notAssignedProfit = (TextView) findViewById(R.id.notAssignedProfit);
        notAssignedProfitLabel = (TextView) findViewById(R.id.notAssignedProfitLabl);
        notAssignedProfit.setOnClickListener(notAssignedClickListener);
        findViewById(R.id.notAssignedExplain).setOnClickListener(notAssignedClickListener);
        findViewById(R.id.notAssignedProfitLabl).setOnClickListener(notAssignedClickListener);
        accumulateProfit = (TextView) findViewById(R.id.accumulateProfit);
        transactionReminder = (TextView) findViewById(R.id.transactionReminder);
        emptyProductLayout = (RelativeLayout) findViewById(R.id.emptyProductLayout);
        financeBroadcast = (RelativeLayout) findViewById(R.id.finance_broadcast);
        transactionsContainer = (LinearLayout) findViewById(R.id.transactionsContainer);
        leftAction = (TextView) findViewById(R.id.leftAction);
        rightAction = (TextView) findViewById(R.id.rightAction);
        financeBroadcastText = (TextView) findViewById(R.id.finance_broadcast_text);
        financeBroadcast.setOnClickListener(broadcastClickListener);
        ((RadioGroup) findViewById(R.id.productSwitch)).setOnCheckedChangeListener(productSwitchListener);
        tradeHistoryLayout = (LinearLayout) findViewById(R.id.trade_history_layout);
        lineChart = (LineChart) findViewById(R.id.lineChart);
    }

    /**
     * Builds a new breakdown dialog each time and dismisses one that is still showing. The
     * dialog's views are looked up in the inflated custom view, not in the activity layout.
     */
    final void showLastDayProfitDialog() {
        if (holdInfo == null) {
            return;
        }
        if (profitDialog != null && profitDialog.isShowing()) {
            profitDialog.dismiss();
        }
        profitDialog = new ConfirmDialog(this);
        View customView = LayoutInflater.from(this).inflate(R.layout.layout_lastdayprofit_dialog, null, false);
        TextView dialogTitle = (TextView) customView.findViewById(R.id.title);
        TextView date = (TextView) customView.findViewById(R.id.date);
        TextView lastDayProfit = (TextView) customView.findViewById(R.id.last_day_profit);
        TextView lastDayProfitTip = (TextView) customView.findViewById(R.id.last_day_profit_tip);
        View netChangeRelative = customView.findViewById(R.id.net_change_relative);
        View greyDot = customView.findViewById(R.id.greyCircleDot);
        TextView netChangeMoney = (TextView) customView.findViewById(R.id.net_change_money);
        View mediaFeeRelative = customView.findViewById(R.id.media_fee_relative);
        TextView mediaFeeMoney = (TextView) customView.findViewById(R.id.media_fee_money);
        View bonusRelative = customView.findViewById(R.id.bonus_relative);
        TextView bonusMoney = (TextView) customView.findViewById(R.id.bonus_money);
        View decreaseRelative = customView.findViewById(R.id.decrease_relative);
        TextView decrease = (TextView) customView.findViewById(R.id.decrease);
        TextView decreaseMoney = (TextView) customView.findViewById(R.id.decrease_money);
        View verticalLineOne = customView.findViewById(R.id.vertical_line_one);
        View verticalLineTwo = customView.findViewById(R.id.vertical_line_two);
        View verticalLineThree = customView.findViewById(R.id.vertical_line_three);
        // The title, date and profit keep the layout's defaults when the matching holdInfo values
        // are empty.
        if (StringUtils.isNotEmpty(holdInfo.getLastDayProfitLabel())) {
            dialogTitle.setText(holdInfo.getLastDayProfitLabel());
        }
        if (StringUtils.isNotEmpty(holdInfo.getDataDate())) {
            date.setVisibility(View.VISIBLE);
            date.setText(holdInfo.getDataDate());
        } else {
            date.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(holdInfo.getLastDayProfit())) {
            lastDayProfit.setVisibility(View.VISIBLE);
            lastDayProfit.setText(holdInfo.getLastDayProfit());
        }
        // A workday flag of 1 shows the breakdown rows; any other value shows the non-workday tip.
        // On a workday with all four parts null, only the no-profit tip is shown.
        if (holdInfo.getWorkdayFlag() == 1) {
            if (holdInfo.getNetChange() == null && holdInfo.getMediaFee() == null && holdInfo.getBonus() == null && holdInfo.getAdjustment() == null) {
                lastDayProfitTip.setVisibility(View.VISIBLE);
                lastDayProfitTip.setText(getString(R.string.no_profit_now));
            } else {
                lastDayProfitTip.setVisibility(View.GONE);
                if (holdInfo.getNetChange() == null) {
                    netChangeRelative.setVisibility(View.GONE);
                } else {
                    // The divider lines join neighbouring rows that are shown. Line one appears
                    // with a net change but is hidden again below if no later row exists, and the
                    // grey dot is then set invisible.
                    verticalLineOne.setVisibility(View.VISIBLE);
                    netChangeRelative.setVisibility(View.VISIBLE);
                    // Red is used for zero or more and green for negative, the same rule as the
                    // chart's newest point.
                    if (holdInfo.getNetChange() >= 0) {
                        netChangeMoney.setTextColor(getResources().getColor(R.color.app_dark_red));
                    } else {
                        netChangeMoney.setTextColor(getResources().getColor(R.color.app_green));
                    }
                    try {
                        netChangeMoney.setText(String.valueOf(holdInfo.getNetChange()));
                    } catch (Exception ignore) {
                    }
                }
                if (holdInfo.getMediaFee() == null && holdInfo.getBonus() == null && holdInfo.getAdjustment() == null) {
                    greyDot.setVisibility(View.INVISIBLE);
                    verticalLineOne.setVisibility(View.GONE);
                } else {
                    // Line two is shown only when both the media fee and the bonus are present.
                    // Line three, below, is shown only when both the bonus and the adjustment are
                    // present.
                    if (holdInfo.getMediaFee() == null) {
                        mediaFeeRelative.setVisibility(View.GONE);
                        verticalLineTwo.setVisibility(View.GONE);
                    } else {
                        if (holdInfo.getBonus() != null) {
                            verticalLineTwo.setVisibility(View.VISIBLE);
                        }
                        mediaFeeRelative.setVisibility(View.VISIBLE);
                        try {
                            mediaFeeMoney.setText(String.valueOf(holdInfo.getMediaFee()));
                        } catch (Exception ignore) {
                        }
                    }
                    if (holdInfo.getBonus() == null) {
                        bonusRelative.setVisibility(View.GONE);
                        verticalLineThree.setVisibility(View.GONE);
                    } else {
                        bonusRelative.setVisibility(View.VISIBLE);
                        if (holdInfo.getAdjustment() != null) {
                            verticalLineThree.setVisibility(View.VISIBLE);
                        }
                        try {
                            bonusMoney.setText(String.valueOf(holdInfo.getBonus()));
                        } catch (Exception ignore) {
                        }
                    }
                    if (holdInfo.getAdjustment() == null) {
                        decreaseRelative.setVisibility(View.GONE);
                    } else {
                        decreaseRelative.setVisibility(View.VISIBLE);
                        // The sign of the adjustment picks the add or minus label together with
                        // the colour. The amount is written as String.valueOf, sign included.
                        if (holdInfo.getAdjustment() >= 0) {
                            decrease.setText(getString(R.string.fore_add));
                            decreaseMoney.setTextColor(getResources().getColor(R.color.app_dark_red));
                        } else {
                            decrease.setText(getString(R.string.fore_minus));
                            decreaseMoney.setTextColor(getResources().getColor(R.color.app_green));
                        }
                        try {
                            decreaseMoney.setText(String.valueOf(holdInfo.getAdjustment()));
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        } else {
            lastDayProfitTip.setVisibility(View.VISIBLE);
            lastDayProfitTip.setText(getString(R.string.not_workday_no_profit));
        }
        // Shown as a cancellable dialog with one confirm button, which only logs a tracking event.
        // The dialog's own code decides how it closes.
        profitDialog.setCustomView(customView);
        profitDialog.setCancelable(true);
        profitDialog.setButtonTextColor(getResources().getColor(R.color.app_dark_red));
        profitDialog.setPositiveButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityTracker.trackEvent("last_day_profit_dialog_confirm", ProductHoldActivity.this);
            }
        });
        profitDialog.show();
    }

    /**
     * Does nothing while holdInfo is null. It assumes tradeHistory was set by the same reply, and
     * it can run again on a later refresh, so it rebuilds trade rows and the dividend row instead
     * of appending.
     */
    final void renderHoldDetail() {
        if (holdInfo != null) {
            findViewById(R.id.productHoldDetailFrame).setVisibility(View.VISIBLE);
            //高端理财跳转提醒
            if (StringUtils.isNotEmpty(holdInfo.getHigherProductReminder())) {
                findViewById(R.id.higher_product_frame).setVisibility(View.VISIBLE);
                TextView higherProductReminder = (TextView) findViewById(R.id.higher_product_reminder_text);
                higherProductReminder.setText(holdInfo.getHigherProductReminder());
                higherProductReminder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("previousPage", Constants.PRODUCT_HOLD_PAGE);
                        bundle.putString("fundCode", fundCode);
                        bundle.putString("fundType", fundType);
                        bundle.putString("accountType", accountType);
                        bundle.putString("type", "14"); //higher product transfer reminder
                        Navigator.getInstance().open(ProductHoldActivity.this, holdInfo.getHigherProductReminder(), bundle);
                    }
                });
            }
            transactionsContainer.setVisibility(View.VISIBLE);
            // The server's values replace the URI's, so the redeem, purchase, title and dividend
            // actions use them from now on.
            dividendMethod = holdInfo.getDividendMethod();
            fundType = holdInfo.getFundType();
            showTextIfNotEmpty(totalAsset, holdInfo.getTotalAsset());
            showTextIfNotEmpty(accumulateProfit, holdInfo.getAccumulateProfit());
            showTextIfNotEmpty(lastDayProfit, holdInfo.getLastDayProfit());
            // Shows the extra amount with a " +" prefix. A tap opens the URL from holdInfo through
            // UrlOpenListener.
            if (StringUtils.isNotEmpty(holdInfo.getExperientialAmount())) {
                experientialFrame.setVisibility(View.VISIBLE);
                experientialDesc.setText(" +" + holdInfo.getExperientialAmount());
                experientialFrame.setOnClickListener(new UrlOpenListener(this, holdInfo.getExperientialUrl()));
            } else {
                experientialFrame.setVisibility(View.GONE);
            }
            // When fundType or productType is "1", the not-assigned profit is shown. Otherwise the
            // same view shows the held shares, with the label changed, and the label and explain
            // icon open the bonus explanation instead.
            if ("1".equalsIgnoreCase(fundType) || "1".equalsIgnoreCase(holdInfo.getProductType())) {
                ActivityTracker.trackEvent("not_assigned_profit_view", this);
                showTextIfNotEmpty(notAssignedProfit, holdInfo.getNotAssignedProfit());
            } else {
                ActivityTracker.trackEvent("hold_shares_view", this);
                notAssignedProfitLabel.setText(R.string.hold_number_with_unit);
                showTextIfNotEmpty(notAssignedProfit, holdInfo.getHoldShares());
                showTextIfNotEmpty(accumulateProfit, holdInfo.getAccumulateProfit());
                findViewById(R.id.notAssignedExplain).setOnClickListener(bonusExplainClickListener);
                findViewById(R.id.notAssignedProfitLabl).setOnClickListener(bonusExplainClickListener);
            }
            findViewById(R.id.assetDetails).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lastDayProfitLbl)).setText(holdInfo.getLastDayProfitLabel());
            // A date in the current year is shown from index 5 on, without its "yyyy-" prefix. A
            // date that cannot be parsed leaves updatedAt unchanged, because the exception is
            // swallowed.
            if (StringUtils.isNotEmpty(holdInfo.getDataDate())) {
                try {
                    // drop the year from the date when it is the current year
                    Date date = new SimpleDateFormat(datePattern, Locale.getDefault()).parse(holdInfo.getDataDate());
                    Calendar yearCal = Calendar.getInstance();
                    yearCal.setTime(date);
                    Calendar now = Calendar.getInstance();
                    now.setTime(new Date());
                    int yearDiff = yearCal.get(Calendar.YEAR) - now.get(Calendar.YEAR);
                    if (yearDiff == 0) {
                        updatedAt.setText(holdInfo.getDataDate().substring(5));
                    } else {
                        updatedAt.setText(holdInfo.getDataDate());
                    }
                } catch (Exception e) {
                }
            }
            if (StringUtils.isNotEmpty(holdInfo.getBroadcast())) {
                financeBroadcast.setVisibility(View.VISIBLE);
                financeBroadcastText.setText(holdInfo.getBroadcast());
            }
            // The bar with the redeem and purchase buttons is shown only when no portfolioId came
            // in the URI.
            if (StringUtils.isEmpty(portfolioId)) {
                findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
            }
            // A redeem status of 1 enables the button. 0 disables it with the paused text, and any
            // other value disables it with the normal redeem label.
            if (holdInfo.getRedeemStatus() != 1) { //不可赎回
                leftAction.setEnabled(false);
                if (holdInfo.getRedeemStatus() == 0) {
                    leftAction.setText(R.string.redeem_paused);
                } else {
                    leftAction.setText(R.string.ransom);
                }
            } else {
                leftAction.setEnabled(true);
                leftAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProductHoldActivity.this, RedeemActivity.class);
                        intent.putExtra("fundCode", fundCode);
                        intent.putExtra("fundType", fundType);
                        intent.putExtra("accountType", accountType);
                        // The URI key "fundttType" matches the one onCreate reads, so the redeem
                        // screen gets the same parameter names.
                        intent.setData(Uri.parse("dmlife://redeem?fundCode=" + fundCode + "&fundttType=" + fundType + "&accountType=" + accountType));
                        startActivity(intent);
                    }
                });
            }
            // The same three cases as redeem: 1 enables the button, 0 shows it paused, and other
            // values disable it with the normal label.
            if (holdInfo.getPurchaseStatus() != 1) {
                rightAction.setEnabled(false);
                if (holdInfo.getPurchaseStatus() == 0) { //不可操作
                    rightAction.setText(R.string.buy_paused);
                } else {
                    rightAction.setText(R.string.purchase);
                }
            } else {
                rightAction.setEnabled(true);
                rightAction.setOnClickListener(new PurchaseClickListener());
            }
            // Chart errors are swallowed so that the trade list and dividend row below still
            // render.
            try {
                renderChart(holdInfo.getReturnRates());
            } catch (Exception ignored) {
            }

            // Rows are removed and rebuilt on every render, so a refresh never duplicates trades.
            if (tradeHistory.getTrades() == null || tradeHistory.getTrades().isEmpty()) {
                tradeHistoryLayout.removeAllViews();
                findViewById(R.id.emptyHistoryLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.emptyHistoryLayout).setVisibility(View.GONE);
                tradeHistoryLayout.removeAllViews();
                for (final TradeSummary tradeSummary : tradeHistory.getTrades()) {
                    View view = LayoutInflater.from(this).inflate(R.layout.list_item_trade, tradeHistoryLayout, false);
                    TextView productName = (TextView) view.findViewById(R.id.productName);
                    productName.setText(tradeSummary.getProductName());

                    TextView tradeTime = (TextView) view.findViewById(R.id.tradeTime);
                    tradeTime.setText(tradeSummary.getTradeTime());
                    TextView tradeStatus = (TextView) view.findViewById(R.id.tradeStatus);
                    tradeStatus.setText(tradeSummary.getStatus());
                    TextView tradeAmount = (TextView) view.findViewById(R.id.tradeAmount);
                    tradeAmount.setText(tradeSummary.getAmount());
                    TextView tradeAction = (TextView) view.findViewById(R.id.tradeAction);
                    ImageView tradeTypeImage = (ImageView) view.findViewById(R.id.tradeTypeImage);
                    // Switching on a String needs a non-null trade type. Types other than "1" to
                    // "7" keep the row layout's default icon, colour and text.
                    switch (tradeSummary.getTradeType()) {
                        case "1": //purchase
                            tradeTypeImage.setBackgroundResource(R.drawable.ic_purchase);
                            tradeAction.setTextColor(getResources().getColor(R.color.app_orange_red));
                            tradeAction.setText(R.string.trade_purchase);
                            break;
                        case "2": //redeem
                            tradeTypeImage.setBackgroundResource(R.drawable.ic_redeem);
                            tradeAction.setTextColor(getResources().getColor(R.color.app_blue));
                            tradeAction.setText(R.string.trade_redeem);
                            break;
                        case "3": //bonus
                            tradeTypeImage.setBackgroundResource(R.drawable.ic_bonus);
                            tradeAction.setTextColor(getResources().getColor(R.color.app_orange_red));
                            tradeAction.setText(R.string.trade_bonus);
                            break;
                        case "4":
                            tradeTypeImage.setBackgroundResource(R.drawable.ic_others);
                            tradeAction.setTextColor(getResources().getColor(R.color.app_grey));
                            tradeAction.setText(R.string.trade_others);
                            break;
                        case "5":
                            tradeTypeImage.setBackgroundResource(R.drawable.ic_trade_add);
                            tradeAction.setTextColor(getResources().getColor(R.color.app_orange_red));
                            tradeAction.setText(R.string.fore_add);
                            break;
                        case "6":
                            tradeTypeImage.setBackgroundResource(R.drawable.ic_trade_minus);
                            tradeAction.setTextColor(getResources().getColor(R.color.app_blue));
                            tradeAction.setText(R.string.fore_minus);
                            break;
                        case "7":
                            tradeTypeImage.setBackgroundResource(R.drawable.ic_event);
                            tradeAction.setTextColor(getResources().getColor(R.color.app_orange_red));
                            tradeAction.setText(R.string.trade_event);
                            break;
                        default:
                    }
                    // The status colour is a hex string without "#". A value Color.parseColor
                    // rejects is logged, and the default status colour stays.
                    try {
                        TextView statusView = (TextView) view.findViewById(R.id.tradeStatus);
                        statusView.setTextColor(Color.parseColor("#" + tradeSummary.getStatusColor()));
                    } catch (Exception e) {
                        Logger.warn("tradeList", "color is invalid");
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("accountType", accountType);
                            bundle.putString("sendSerial", tradeSummary.getSendSerial());
                            bundle.putString("allotSerial", tradeSummary.getAllotSerial());
                            bundle.putString("name", tradeSummary.getProductName());
                            bundle.putString("fundCode", tradeSummary.getFundCode());
                            bundle.putString("fundType", tradeSummary.getFundType());
                            // The message joins the fixed service text with the product, time,
                            // status and amount, using full-width separators except before the
                            // amount.
                            bundle.putString("message", getString(R.string.transfer_to_customer_service) + "：" + tradeSummary.getProductName() + "，" + tradeSummary.getTradeTime() + "，" + tradeSummary.getStatus() + "," + tradeSummary.getAmount());
                            bundle.putString("previousPage", Constants.PRODUCT_HOLD_PAGE);
                            Navigator.getInstance().open(ProductHoldActivity.this, Navigator.APPLY_TRADE_DETAIL, bundle);
                        }
                    });
                    tradeHistoryLayout.addView(view);
                }
            }

            // Picks the trade tab during rendering; at that point dataLoaded may still be false,
            // which only matters for the return-curve branch.
            if ("1".equalsIgnoreCase(showTradeRecord) || holdInfo.getReturnRates() == null || holdInfo.getReturnRates().isEmpty()) {
                ((RadioGroup) findViewById(R.id.productSwitch)).check(R.id.tradeRecordCheck);
            }

            // dividend option row, replaced on every render
            if ("0".equalsIgnoreCase(fundType) && "0".equalsIgnoreCase(holdInfo.getProductType())) {
                if (bonusOptionView != null) {
                    transactionsContainer.removeView(bonusOptionView);
                }
                bonusOptionView = LayoutInflater.from(this).inflate(R.layout.layout_bonus_option_item, transactionsContainer, false);
                TextView bonusOptionText = (TextView) bonusOptionView.findViewById(R.id.bonus_option_text);
                if (holdInfo.getDividendMethod() == 0) {
                    bonusOptionText.setText(R.string.bonus_re_invest);
                } else {
                    bonusOptionText.setText(R.string.bonus_cash);
                }
                bonusOptionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ProductHoldActivity.this, BonusOptionsActivity.class);
                        // dividendMethod is read when the click happens, so a change applied by
                        // DividendChangedEvent is the one passed in both the URI and "selectType".
                        intent.setData(Uri.parse("dmlife://bonusOptions?fundCode=" + fundCode + "&accountType=" + accountType + "&dividend=" + dividendMethod));
                        intent.putExtra("dataDate", holdInfo.getDataDate());
                        intent.putExtra("fundCode", fundCode);
                        intent.putExtra("accountType", accountType);
                        intent.putExtra("fundName", fundName);
                        intent.putExtra("fundType", fundType);
                        intent.putExtra("selectType", dividendMethod + "");
                        startActivity(intent);
                    }
                });
                transactionsContainer.addView(bonusOptionView);
            }
        }
    }

    /**
     * Reads all parameters from the URI query. Without a URI they stay null and the requests are
     * sent with null values. Views must exist before bindViews, and bindViews before refreshAll.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            fundName = getIntent().getData().getQueryParameter("fundName");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundType = getIntent().getData().getQueryParameter("fundttType");
            showTradeRecord = getIntent().getData().getQueryParameter("showTradeRecord");
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
        }
        setContentViewWithTitle(R.layout.activity_product_hold, R.layout.title_common_action_text, fundName);
        // 70dp on each side keeps a long fund name in the title clear of the title bar's side
        // controls.
        findViewById(R.id.title_text).setPadding(
                DensityUtils.dip2px(this, 70),
                0,
                DensityUtils.dip2px(this, 70),
                0);
        bindViews();
        refreshAll();
        // With EventBus 2, the onEvent methods are the subscribers and run on the posting thread.
        // They change views, so they need events posted on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type "1" only applies the new value on this screen. Any other type posts MODIFY_DIVIDEND
     * first and applies the value when the reply arrives. A non-numeric value in the first branch
     * is dropped by the catch.
     */
    public void onEvent(final DividendChangedEvent event) {
        if ("1".equalsIgnoreCase(event.type)) {
            try {
                int option = Integer.parseInt(event.dividend);
                dividendMethod = option;
                // Finds the dividend row only if renderHoldDetail added one. Without the row, only
                // dividendMethod changes and no toast is shown.
                TextView bonusOption = (TextView) findViewById(R.id.bonus_option_text);
                if (bonusOption != null) {
                    String bonusText;
                    if (dividendMethod == 0) {
                        bonusText = getString(R.string.bonus_re_invest);
                        bonusOption.setText(R.string.bonus_re_invest);
                    } else {
                        bonusText = getString(R.string.bonus_cash);
                        bonusOption.setText(R.string.bonus_cash);
                    }
                    ToastUtils.showShort(this, getString(R.string.bonus_option_switch_to) + bonusText);
                }
            } catch (Exception ignore) {
            }
        } else {
            // Not cancellable, so the user waits for the dividend reply, which dismisses it on
            // success or error.
            loadingDialog = new LoadingDialog(this, R.string.processing, false);
            loadingDialog.show();
            final Map<String, String> params = new HashMap<>();
            params.put("accountType", accountType);
            params.put("dividend", event.dividend);
            params.put("fundCode", fundCode);
            params.put("sessionId", UserSession.getInstance().getSessionId());
            params.put("uid", UserSession.getInstance().getUid());
            params.put("token", UserSession.getInstance().getUserToken());
            // Unlike the GET requests, the parameters are sent as a JSON object body. The URL
            // comes from ApiUrlBuilder.buildUrl.
            String body = new JSONObject(params).toString();
            HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this, ApiUrls.MODIFY_DIVIDEND), body, new CjjHttpCallback<String>() {
                @Override
                public void onResponse(String response) {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    // The new value is taken from the sent parameters, not from the reply, whose
                    // body is never read. Any successful reply counts as the change being applied.
                    dividendMethod = Integer.parseInt(params.get("dividend"));
                    TextView bonusOption = (TextView) findViewById(R.id.bonus_option_text);
                    if (bonusOption != null) {
                        String bonusText;
                        if (dividendMethod == 0) {
                            bonusText = getString(R.string.bonus_re_invest);
                            bonusOption.setText(R.string.bonus_re_invest);
                        } else {
                            bonusText = getString(R.string.bonus_cash);
                            bonusOption.setText(R.string.bonus_cash);
                        }
                        ToastUtils.showShort(ProductHoldActivity.this, getString(R.string.bonus_option_switch_to) + bonusText);
                    }
                }

                @Override
                public void onError(Request request, Exception e, ErrorResponse error) {
                    if (loadingDialog != null) loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Marks the data for reload on the next resume.
     */
    @Override
    public void onEvent(AccountChangedEvent event) {
        needsRefresh = true;
    }

    /**
     * Only status "1" closes the screen. A null status is not equal to the literal, so the screen
     * stays open.
     */
    public void onEvent(CloseEvent2 event) {
        if ("1".equalsIgnoreCase(event.status)) {
            finish();
        }
    }

    /**
     * The status is dereferenced directly, so this handler needs a non-null status. Only "1"
     * closes the screen.
     */
    public void onEvent(CancelEvent event) {
        if (event.status.equals("1")) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh while a loading dialog is showing, to avoid stacking requests. The
        // flag is cleared either way, so a skipped refresh is not tried again on a later resume.
        if (needsRefresh && (loadingDialog == null || !loadingDialog.isShowing())) {
            refreshAll();
        }
        needsRefresh = false;
    }

    /**
     * 购买
     */
    private class PurchaseClickListener implements View.OnClickListener {
        /**
         * Opens the purchase flow through Navigator with a dmlife URI. It is bound only when the
         * purchase status is 1.
         */
        @Override
        public void onClick(View v) {
            String uri = "dmlife://purchaseFund?accountType=" + accountType + "&fundCode=" + fundCode + "&fundttType=" + fundType;
            Navigator.getInstance().open(ProductHoldActivity.this, uri);
        }
    }
}
