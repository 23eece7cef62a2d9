package cn.solleza.projectfoundation.event;

import cn.solleza.projectfoundation.data.model.FundItem;

/** The fund to transfer into was loaded or chosen. */
public class FundItemEvent {
    /**
     * There is no constructor that takes the fund, so this stays null until it is assigned.
     */
    public FundItem fundItem;
}
