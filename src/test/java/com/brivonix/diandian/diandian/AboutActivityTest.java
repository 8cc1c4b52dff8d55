/*
 * Starts AboutActivity and checks that its about_info text names the flat price and the service
 * phone line, printing the whole text if either is missing.
 */
package com.brivonix.diandian.diandian;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brivonix.diandian.diandian.myhome.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheServicesText() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String text = ((TextView) about.findViewById(R.id.about_info)).getText().toString();
        assertTrue(text, text.contains("装多少都是9.9元") && text.contains("客服电话：0000-1234567"));
    }
}
