package cn.solleza.projectfoundation.data.model;

/** A product's buying information shown with its page (the page only checks that it came). */
public class FinanceProductInfo {
}
