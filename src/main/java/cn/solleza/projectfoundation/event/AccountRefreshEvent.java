package cn.solleza.projectfoundation.event;

/** Posted on EventBus when the account's data should be fetched again. */
public class AccountRefreshEvent {
}
