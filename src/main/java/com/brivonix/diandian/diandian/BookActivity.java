/*
 * Shows the logged-in member's orders and opens one of them. onCreate binds the list to the shared
 * books list through BookListAdapter; when no member is logged in, it starts LoginActivity with
 * request code 100, and any answer other than 1 closes this screen. Every onStart with a positive
 * user id posts the member id to Config.booklist, rebuilds books from the JSON "list" and notifies
 * the adapter. A tap passes that row's booking_id to BookDetailActivity.
 */
package com.brivonix.diandian.diandian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivonix.diandian.diandian.book.BookDetailActivity;
import com.brivonix.diandian.diandian.component.BookListAdapter;
import com.brivonix.diandian.diandian.main.Config;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** 我的订单 */
public class BookActivity extends ActionBarActivity {

    /**
     * Keys copied from each JSON order into a row map; their order must match the view ids given
     * to the adapter in onCreate, pairing booking_id with R.id.booking_id and so on.
     */
    private static final String[] fields = {"booking_id", "booking_fetch_time", "status_name", "pay_status_name"};
    @ViewInject(R.id.book_listview)
    ListView book_listview;
    /**
     * Owned by this activity and shared with the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    List<Map<String, String>> books = new ArrayList<>();
    BookListAdapter adapter;

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here, not in onCreate, refreshes the list each time the screen comes back to
        // the front, for example after a detail screen closes; with no positive id nothing is
        // requested.
        if (Config.getUserId() > 0) {
            refresh();
        }
    }

    private void refresh() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", String.valueOf(Config.getUserId()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Config.booklist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONTokener jsonParser = new JSONTokener(responseInfo.result);
                try {
                    JSONObject data = (JSONObject) jsonParser.nextValue();
                    JSONArray list = data.optJSONArray("list");
                    // Only a positive "rs" together with a "list" array replaces the rows.
                    // Anything else, including bad JSON or a body that is not a JSON object
                    // (ClassCastException), falls through to the failure toast and leaves the old
                    // rows shown.
                    if (data.optInt("rs", 0) > 0 && list != null) {
                        books.clear();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            Map<String, String> book = new HashMap<>();
                            for (String field : fields) {
                                // A missing field becomes "", so every row holds all four keys.
                                book.put(field, item.optString(field, ""));
                            }
                            books.add(book);
                        }
                        adapter.notifyDataSetChanged();
                        // Skips the failure toast below, which every other path reaches.
                        return;
                    }
                } catch (JSONException | ClassCastException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), "订单列表加载失败。", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Toast.makeText(getApplicationContext(), "订单列表加载失败。请检查网络", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        ViewUtils.inject(this);
        adapter = new BookListAdapter(this, books, R.layout.item_book, fields,
                new int[]{R.id.booking_id, R.id.booking_fetch_time, R.id.status_name, R.id.pay_status_name});
        book_listview.setAdapter(adapter);
        book_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BookActivity.this, BookDetailActivity.class);
                // The clicked position is used directly as an index into books.
                intent.putExtra("booking_id", books.get(position).get("booking_id"));
                startActivity(intent);
            }
        });
        // The login check runs after the list is set up, so the screen is ready if the login
        // succeeds.
        if (!Config.isLogin(BookActivity.this)) {
            Intent intent = new Intent(BookActivity.this, LoginActivity.class);
            this.startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only a result of 1 from the login screen, its success code, keeps this screen open; a
        // cancelled login finishes it.
        if(100==requestCode && 1!=resultCode){
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
