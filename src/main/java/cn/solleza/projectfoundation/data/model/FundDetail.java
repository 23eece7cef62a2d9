package cn.solleza.projectfoundation.data.model;

/** The fund a transfer leaves (the transfer screen only checks whether it is known). */
public class FundDetail {
}
