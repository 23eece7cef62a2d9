package cn.solleza.projectfoundation;

/** Names shared by the modules. */
public class Constants {
    /** the holding detail page, as the "previousPage" of the pages it opens */
    public static final String PRODUCT_HOLD_PAGE = "productHold";
}
