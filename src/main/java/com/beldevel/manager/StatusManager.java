package com.beldevel.manager;

import com.beldevel.status.AccountStatus;
import com.beldevel.status.InfoStep;
import com.beldevel.status.LoanStatus;

/**
 * The credit account's last known status, application step and loan state, shared by the loan
 * screens while the app runs.
 */
public class StatusManager {
    /**
     * One instance for the whole process, created when the class loads.
     */
    private static final StatusManager instance = new StatusManager();
    /**
     * These defaults hold until a credit status answer replaces them: no account, contract not
     * read, nothing owed.
     */
    private AccountStatus accountStatus = AccountStatus.NOT_REGISTERED;
    private InfoStep infoStep = InfoStep.NOT_APPROVED;
    private LoanStatus loanStatus = LoanStatus.PAY_OFF;

    public static StatusManager getInstance() {
        return instance;
    }

    public AccountStatus getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(AccountStatus accountStatus) {
        this.accountStatus = accountStatus;
    }

    public InfoStep getInfoStep() {
        return infoStep;
    }

    public void setInfoStep(InfoStep infoStep) {
        this.infoStep = infoStep;
    }

    public LoanStatus getLoanStatus() {
        return loanStatus;
    }

    public void setLoanStatus(LoanStatus loanStatus) {
        this.loanStatus = loanStatus;
    }
}
