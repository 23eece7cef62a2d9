package com.beldevel.status;

/**
 * The state of an approved account's borrowing ({@code loanStatus} of the loan info): nothing
 * owed, a loan running, or a loan overdue.
 */
public enum LoanStatus {
    /**
     * PAY_OFF is StatusManager's value until a loan status is stored.
     */
    PAY_OFF, LENDING, EXCEED
}
