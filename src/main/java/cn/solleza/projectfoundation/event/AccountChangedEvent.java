package cn.solleza.projectfoundation.event;

/** Posted on EventBus when the logged-in account changes (login, logout, switch). */
public class AccountChangedEvent {
}
