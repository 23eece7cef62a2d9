package cn.solleza.projectfoundation.data.model;

/** A bank the user can bind a new investment card of. */
public class InvestBankCard {
    /**
     * There are no setters or constructor, so all four fields stay null unless filled from outside
     * this class.
     */
    private String bankCode;
    private String bankName;
    private String description;
    private String logoUrl;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
