package com.beldevel.status;

/**
 * The credit account's status, as the loan server names it ({@code status} of the credit
 * status); NOT_REGISTERED when there is no credit account.
 */
public enum AccountStatus {
    /**
     * Names must equal the server's status text exactly, because AuditStatusCallback compares
     * case-sensitively.
     */
    NOT_REGISTERED, CREATED, AUDITING, ACCEPTED, DENIED
}
