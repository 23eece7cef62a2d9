package cn.solleza.projectfoundation.event;

/** The finance data changed (a trade was made); lists reload when shown again. */
public class ReloadEvent {
}
