package cn.solleza.projectfoundation.data.model;

import java.io.Serializable;
import java.util.List;

/** The payment methods offered for a purchase. */
public class PaymentGroup implements Serializable {
    /**
     * There is no serialVersionUID, so any change to the fields makes copies serialized before it
     * unreadable.
     */
    private List<PaymentMethod> payments;

    public List<PaymentMethod> getPayments() {
        return payments;
    }
}
