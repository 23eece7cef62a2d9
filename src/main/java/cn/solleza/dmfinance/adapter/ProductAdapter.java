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
import cn.solleza.projectfoundation.model.bean.ProductListData;
import com.solleza.dmfinance.R;

import java.util.List;

/** The current (money) products. Each row shows a fund's name, note and yield, and opens the fund's page when tapped. */
public class ProductAdapter extends BaseAdapter {
    private final Context context;
    private List<FundProduct> fundProducts;
    private final String fundType;

    /**
     * data must not be null, because its products are read at once.
     */
    public ProductAdapter(Context context, ProductListData data, String fundType) {
        this.context = context;
        this.fundProducts = data.getProducts();
        this.data = data;
        this.fundType = fundType;
    }

    private final ProductListData data;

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
        fundProducts = data.getProducts();
        // Set on each bind so a recycled row opens the fund it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the fund as a current (money) product: accountType=1, isMoney=true, and
                // fundType passed on as fundttType. The name is URL-encoded.
                Navigator.getInstance().open(context, "dmlife://financeProductDescription?productCode=" + fund.getFundCode()
                        + "&fundName=" + Uri.encode(fund.getProductName()) + "&accountType=1&isMoney=true&fundttType=" + fundType);
            }
        });
        return view;
    }
}
