/*
 * Lets the user edit a contact name, phone and address, prefilled from the caller's "bundle"
 * extra. It hands the trimmed values back under the same three keys with result code 1, so a
 * caller can pass a returned bundle straight back in on the next edit.
 */
package com.brivonix.diandian.diandian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** 编辑联系人、电话和地址，以 "bundle" 返回给 OrderActivity */
public class AddressActivity extends ActionBarActivity {

    @ViewInject(R.id.name)
    EditText name;
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.address_detail)
    EditText address_detail;

    @OnClick(R.id.save_address)
    public void save_addressClick(View view){
        // The keys must match the ones read in onCreate and by the caller; values are trimmed, so
        // an all-blank field comes back as "".
        Bundle bundle = new Bundle();
        bundle.putString("address_detail", address_detail.getText().toString().trim());
        bundle.putString("phone", phone.getText().toString().trim());
        bundle.putString("name", name.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        // Result code 1 marks a save; leaving by Back gives no such result, so the caller keeps
        // its old address.
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ViewUtils.inject(this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without an incoming bundle the fields stay empty; a missing key fills its field with "".
        if (bundle != null) {
            address_detail.setText(bundle.getString("address_detail", ""));
            phone.setText(bundle.getString("phone", ""));
            name.setText(bundle.getString("name", ""));
        }
    }
}
