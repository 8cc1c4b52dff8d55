/*
 * Shows a fixed block of introductory and contact text in one TextView and adds an options menu.
 * The layout is set first, then annotated fields are injected, then the text is assigned, and that
 * order matters: the injected view is looked up in the content layout. The settings menu item is
 * consumed without any action.
 */
package com.brivonix.diandian.diandian.myhome;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivonix.diandian.diandian.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AboutActivity extends ActionBarActivity {

    /**
     * Null until ViewUtils.inject runs; it is then bound to the view with this id in the activity
     * layout.
     */
    @ViewInject(R.id.about_info)
    TextView about_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, or the lookup for about_info finds no view and the setText
        // call below fails.
        ViewUtils.inject(this);

        // One literal with \n line breaks. The phone number in it is written out again rather than
        // read from Config.feedback_phone, so changing one does not change the other.
        String About_content =
                "" +
                        "一、蓝鲸管家介绍\n" +
                        "    蓝鲸管家创立于2014年，是最早从事大学生在线洗涤服务的品牌，大学生通过手机客户端即可完成下单洗衣，免费收送，足不出户就可完成衣物洗涤，让大学生有更多的时间去思考人生，完成学业。蓝鲸管家，贴心服务。\n" +
                        "二、关于我们\n" +
                        "1．大学生在线洗涤品牌；\n" +
                        "蓝鲸管家创立于2014年，是最早从事在线洗涤服务的品牌。\n" +
                        "2．48小时免费上门收送；\n" +
                        "蓝鲸管家，提供48小时免费上门收送服务，足不出户就可完成衣物洗涤；\n" +
                        "3．省钱，装多少都是9.9元钱，随便装；\n" +
                        "蓝鲸管家，价格优惠，按袋收取，装多少都是9.9元，可装多种衣物，最多可装进33件衣物；\n" +
                        "4．一站式服务，随叫随洗；\n" +
                        "蓝鲸管家，一键下单，免费收送，订单跟踪，订单支付，畅享优质、便捷洗衣新体验。\n" +
                        "\n" +
                        "客服电话：0000-1234567\n" +
                        "微信：蓝鲸管家\n" +
                        "微信号：examplewx\n" +
                        "网站：http://www.laundry.example";

        // The text is set once in onCreate and is rebuilt whenever the activity is recreated.
        about_info.setText(About_content);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks the click as handled even though nothing happens; other items,
            // including Home/Up, fall through to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
