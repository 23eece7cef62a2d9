package cn.solleza.dmfinance.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.data.model.FundProduct;

import com.solleza.dmfinance.R;

import java.util.List;

/**
 * Funds of one category of the fund market, of one fund topic, or found or recently opened in the
 * fund search. Each row shows a fund's name, note and yield, and opens the fund's page when tapped,
 * unless the screen handles the taps (opensFund false).
 */
public class FundProductAdapter extends BaseAdapter {
    private final Context context;
    private List<FundProduct> fundProducts;
    private final boolean opensFund;

    /**
     * Rows open the fund's page by default.
     */
    public FundProductAdapter(Context context, List<FundProduct> fundProducts) {
        this(context, fundProducts, true);
    }

    public FundProductAdapter(Context context, List<FundProduct> fundProducts, boolean opensFund) {
        this.context = context;
        this.fundProducts = fundProducts;
        this.opensFund = opensFund;
    }

    public void setFundProducts(List<FundProduct> fundProducts) {
        // Only swaps the list. The rows change on the next notifyDataSetChanged.
        this.fundProducts = fundProducts;
    }

    @Override
    public int getCount() {
        return fundProducts == null ? 0 : fundProducts.size();
    }

    @Override
    public FundProduct getItem(int position) {
        return fundProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.list_item_fund_product, parent, false);
        final FundProduct fund = getItem(position);
        ((TextView) view.findViewById(R.id.productName)).setText(fund.getProductName());
        ((TextView) view.findViewById(R.id.productDesc)).setText(fund.getProductDesc());
        ((TextView) view.findViewById(R.id.productSyl)).setText(fund.getYield());
        ((TextView) view.findViewById(R.id.productSylDesc)).setText(fund.getYieldDesc());
        // With opensFund false no row listener is set, so taps reach the list's own item click
        // handling. A listener on the row would take the click first.
        if (opensFund) {
            // Set on each bind so a recycled row opens the fund it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is encoded because it is free text inside a query. accountType is 2
                    // here and 1 in ProductAdapter.
                    Navigator.getInstance().open(context, "dmlife://financeProductDescription?productCode=" + fund.getFundCode()
                            + "&fundName=" + Uri.encode(fund.getProductName()) + "&accountType=2");
                }
            });
        }
        return view;
    }
}
