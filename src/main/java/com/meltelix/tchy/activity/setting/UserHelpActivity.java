/*
 * Shows the user agreement page: it sets the title bar text and registers itself with App as the
 * current activity on resume, and handles no clicks.
 */
package com.meltelix.tchy.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.view.GeneralTopView;

/**
 * 用户协议页面
 *
 */
public class UserHelpActivity extends BaseActivity
{

    GeneralTopView topView;

    @Override
    public void initData()
    {

    }

    @Override
    public void initView()
    {
        topView = (GeneralTopView) findViewById(R.id.com_title_bar);
        topView.setTitle("用户协议");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        default:

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_help);
        // initData is empty, so calling it before initView has no effect on the title setup.
        initData();
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registers this screen with App each time it comes back to the foreground.
        App.getInstance().setCurActivity(this);
    }
}
