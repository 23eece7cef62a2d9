package cn.solleza.projectfoundation.event;

/**
 * Posted when the user logged out.
 */
public class LoggedOutEvent {
}
