/*
 * Start screen whose three buttons open the ordering, order list and about screens. The handlers
 * are bound by annotation, so they take effect only after ViewUtils.inject runs in onCreate.
 */
package com.brivonix.diandian.diandian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.brivonix.diandian.diandian.myhome.AboutActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** 启动界面 */
public class MainActivity extends ActionBarActivity {

    @OnClick(R.id.order)
    public void orderClick(View view){
        startActivity(new Intent(MainActivity.this, OrderActivity.class));
    }

    @OnClick(R.id.book_list)
    public void book_listClick(View view){
        startActivity(new Intent(MainActivity.this, BookActivity.class));
    }

    @OnClick(R.id.about)
    public void aboutClick(View view){
        startActivity(new Intent(MainActivity.this, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, since injection looks the annotated ids up in the inflated
        // layout.
        ViewUtils.inject(this);
    }
}
