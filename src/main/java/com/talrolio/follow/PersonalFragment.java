/*
 * Shows the profile screen: avatar and nickname header, VIP status texts and a menu list. The
 * presenter loads the menus once when the view is created and the user detail on every resume; the
 * results come back through showMenus and showUserDetail. When the page becomes visible, the VIP
 * texts are also applied from the cached user detail. Tapping the header opens profile editing or,
 * when logged out, calls setSidQuiet. The discount button opens the products route. shareToWeixin
 * shares through ThirdManager and reports the result back to the presenter.
 */
package com.talrolio.follow;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.base2.BaseFragment;
import com.app.controller.AppControllers;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.MenuB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.utils.BaseUtils;
import com.app.util.DateUtils;
import com.app.ui.ToastManager;
import com.app.widget.CircleImageView;
import com.talrolio.activity.EditProfileActivity;
import com.talrolio.adapter.PersonalMenuAdapter;
import com.talrolio.view.PersonalView;
import com.talrolio.presenter.PersonalPresenter;
import com.talrolio.main.R;
import com.umeng.loginshare.ShareListener;
import com.umeng.loginshare.ThirdManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class PersonalFragment extends BaseFragment implements View.OnClickListener, PersonalView
{

    private static final int REQUEST_CODE_LOCATION_SETTINGS = 1315;
    private static final int REQUEST_CODE_LOGIN = 301;

    private PersonalPresenter presenter;
    private View              infoView, functionView;
    private TextView          phoneView, functionOneView, functionTwoView, discountView, loginHintView;
    private CircleImageView     avatarView;
    private RecyclerView      menuView;
    private PersonalMenuAdapter menuAdapter;
    private LocationManager     locationManager;
    private ImageLoader         imageLoader;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new PersonalPresenter(this);
        }
        return presenter;
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageLoader = new ImageLoader(-1);
        infoView = view.findViewById(R.id.view_person_information);
        avatarView = view.findViewById(R.id.image_person_av);
        phoneView = view.findViewById(R.id.txt_person_phone);
        loginHintView= view.findViewById(R.id.txt_person_loginout_hint);
        functionView = view.findViewById(R.id.view_person_function);
        menuView = view.findViewById(R.id.recy_person_muns);
        functionOneView = view.findViewById(R.id.person_function_one);
        functionTwoView = view.findViewById(R.id.person_function_two);
        discountView = view.findViewById(R.id.person_function_discount_unlocking);
        menuAdapter = new PersonalMenuAdapter();
        // The menu list never scrolls vertically by itself.
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
                    @Override public boolean canScrollVertically() {
                        return false;
                    }
                };
        menuView.setLayoutManager(linearLayoutManager);
        menuView.setAdapter(menuAdapter);
        // Visible by default. onVisibilityChanged hides it only for a VIP user whose show_vip_info
        // flag is off.
        functionView.setVisibility(View.VISIBLE);
        presenter.loadMenus();
    }

    @Override public void onResume() {
        super.onResume();
        // Reloaded on each resume so the header reflects changes made in other screens, such as
        // the profile editor opened from onClick.
        presenter.loadUserDetail();
    }

    @Override protected void onAfterInit() {
        super.onAfterInit();
        // Relies on onViewCreated having already found these views.
        discountView.setOnClickListener(this);
        infoView.setOnClickListener(this);
    }

    @Override protected void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override protected void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // functionOneView is null until the view exists, so early visibility changes do nothing.
        // Non-VIP users are left to showUserDetail.
        if (isVisibleToUser && functionOneView!=null) {
            UserDetailP userDetailP = AppControllers.getMainController().getUserDetail();
            if (userDetailP != null && userDetailP.isIs_vip()) {
                functionOneView.setText("功能已解锁");
                // An expiry of zero or less leaves the second line's text as it was.
                if (userDetailP.getVip_expire_at() > 0) {
                    functionTwoView.setText("到期时间：" + DateUtils.formatDate(userDetailP.getVip_expire_at()));
                }
                discountView.setVisibility(View.GONE);
                if (!userDetailP.isShow_vip_info()) {
                    functionView.setVisibility(View.GONE);
                }
            } 
        }
    }

    @Override public void showMenus(List<MenuB> menuBs) {
        if (menuAdapter!=null) {
            menuAdapter.setItems(menuBs);
        }
    }

    @Override public void showUserDetail(UserDetailP p) {
        // A null detail shows the login prompt and leaves the avatar and VIP texts unchanged.
        if (p == null) {
            phoneView.setText("立即登录");
            loginHintView.setVisibility(View.VISIBLE);
            return;
        }
        loginHintView.setVisibility(View.GONE);
        // An empty avatar URL keeps whatever image is already shown.
        if (!TextUtils.isEmpty(p.getAvatar_url())) {
            imageLoader.displayImage(p.getAvatar_url(), avatarView);
        }
        phoneView.setText(p.getNickname());
        if (p.isIs_vip()) {
            functionOneView.setText("功能已解锁");
            if (p.getVip_expire_at() > 0) {
                functionTwoView.setText("到期时间：" + DateUtils.formatDate(p.getVip_expire_at()));
            }
            discountView.setVisibility(View.GONE);
        } else {
            functionOneView.setText("功能未解锁");
            functionTwoView.setText("解锁后享用更多使用权益");
            discountView.setText("优惠解锁");
        }
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.person_function_discount_unlocking) {
            // Hands the products route to the shared request handler.
            BaseUtils.handleRequest("/m/products");
        } else if (v.getId() == R.id.view_person_information) {
            if (AppControllers.getMainController().isLogin()) {
                startActivity(EditProfileActivity.class);
            } else {
                AppControllers.getDataController()
                        .setSidQuiet("", "");
            }
        }
    }

    private void openLocationSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    @Override public void shareToWeixin(ShareDetailsP shareDetails) {
        // If WeChat is not installed, shows a centred toast and skips the share.
        if (!ThirdManager.getInstance()
                .installApp(getActivity(), SHARE_MEDIA.WEIXIN)) {
            ToastManager.getInstance()
                    .showCenteredToastText(getActivity(), "请先安装此app!");
        } else {
            ThirdManager.getInstance()
                    .shareInfo(getActivity(), SHARE_MEDIA.WEIXIN, shareDetails, new ShareListener() {
                        // Forwards the share id, platform and status to the presenter for
                        // reporting.
                        @Override public void shareReport(int shareHistoryId, int platformType, int status) {
                            presenter.reportShare(shareHistoryId, platformType, status);
                        }
                    });
        }
    }
}
