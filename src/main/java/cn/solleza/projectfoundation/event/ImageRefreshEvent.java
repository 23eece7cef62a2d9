package cn.solleza.projectfoundation.event;

/**
 * Posted when the user's avatar changed, so screens showing it load it again.
 */
public class ImageRefreshEvent {
}
