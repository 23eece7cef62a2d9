package cn.solleza.projectfoundation.event;

/** The web page hid its loading dialog. */
public class LoadingDismissEvent {
}
