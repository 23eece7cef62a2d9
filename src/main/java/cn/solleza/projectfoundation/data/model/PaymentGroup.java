package cn.solleza.projectfoundation.data.model;

import java.util.List;

/** The payment methods offered for a purchase. */
public class PaymentGroup implements java.io.Serializable {
    private List<PaymentMethod> payments;

    public List<PaymentMethod> getPayments() {
        return payments;
    }
}
