package com.talrolio.iview;

import com.app.listener2.BaseRequestView;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.BannerB;

import java.util.List;

/**
 * 关心的人(首页列表)
 */
public interface FollowView extends BaseRequestView {
    /**
     * Called once for each page while the presenter keeps loading, and the last call brings an
     * empty page. Implementations should append rather than replace.
     */
    void showFriends(UserP userP);

    void showUnreadMessage(CommomsResultP commomsResultP);

    void onFriendDeleted(String id);

    void onFriendNoteChanged(String id, String note);

    void showBanners(List<BannerB> bannerList);
}
