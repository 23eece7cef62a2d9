package cn.solleza.projectfoundation.event;

/** The user logged in or out. */
public class LoginStateEvent {
}
