package com.beldevel.status;

/**
 * The last step of the credit application that the user has completed ({@code infoStep} of the
 * credit status); NOT_APPROVED when the contract has not been read yet.
 */
public enum InfoStep {
    /**
     * Matched against the server's infoStep ignoring case, so only the spelling counts.
     */
    NOT_APPROVED, CREATED, PHOTO, IDENTIFICATION_NO, CREDIT_CARD, COMMON_INFO
}
