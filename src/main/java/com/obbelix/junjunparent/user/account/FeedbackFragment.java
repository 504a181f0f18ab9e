package com.obbelix.junjunparent.user.account;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.obbelix.junjunparent.user.UserResources;
import com.obbelix.parent_lib.fragment.TitleBarFragment;
import com.obbelix.parent_lib.widgets.callback.StateCallback;

/**
 * 意见反馈页面. Nothing in the app names its content, so it is the title bar alone.
 */
public class FeedbackFragment extends TitleBarFragment implements StateCallback {

    @Override
    public View createContentView() {
        return new FrameLayout(getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle3(getString(UserResources.StringRes.app_mine_feedback));
        hideTitleBar();
        setTitleBarListener(this);
    }

    @Override
    public void onShow() {
        finishActivity();
    }

    @Override
    public void onHide() {
    }
}
