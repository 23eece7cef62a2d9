package cn.solleza.dmprofile.ui;

/**
 * Answer of a page of whom a user follows ("follows"), paged as the fans are.
 */
public class FollowsRequestCallback extends FansRequestCallback {

    public FollowsRequestCallback(AttentionOrFansActivity activity) {
        // Same paging and empty tip as fans. Only the JSON key and the target list differ.
        super(activity, "follows", activity.followList);
    }
}
