package cn.solleza.projectfoundation.model.bean;

import java.util.List;
import cn.solleza.projectfoundation.data.model.FundProduct;

/** A page of the current (money) products. */
public class ProductListData {
    private List<FundProduct> products;
    private boolean hasMore;

    public List<FundProduct> getProducts() {
        return products;
    }

    /**
     * Replaces the list only; hasMore keeps the value it was loaded with.
     */
    public void setProducts(List<FundProduct> products) {
        this.products = products;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
