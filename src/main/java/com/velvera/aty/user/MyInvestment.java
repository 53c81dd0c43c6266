/*
 * Shows the logged-in user's investment list and opens a detail screen for a tapped entry.
 * initView wires the back button and the list, then netRequest posts the user id and version to
 * the investment endpoint. On success the parsed list is kept in houseNews and bound to the
 * ListView through HouseNewAdapter. onItemClick reads houseNews by position, so it relies on that
 * field being the same list the adapter was built from. A progress dialog is shown when the
 * request starts and dismissed in onFinish, which the HTTP library calls after either success or
 * failure.
 */
package com.velvera.aty.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvera.R;
import com.velvera.adapter.HouseNewAdapter;
import com.velvera.aty.BaseActivity;
import com.velvera.aty.main.HouseDetailActivity;
import com.velvera.aty.main.HouseDetailNewAty;
import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.business.main.HouseNew;
import com.velvera.net.datasource.main.HotPlaceListDataNew;
import com.velvera.parser.MainPlaceParser;
import com.velvera.util.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的投资列表
 */
public class MyInvestment extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;

    /**
     * Set only after a successful parse and null until then; onItemClick treats null as the case
     * for opening LoginAty instead of a detail screen.
     */
    private ArrayList<HouseNew> houseNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the act_history list layout; only the title text is set for this screen.
        setContentView(R.layout.act_history);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.user_investment);

        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);

        netRequest();
    }

    private void netRequest() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("userid", login_userid);
        paramsMap.put("version", Constants.VERSION);
        RequestParams params = MyRequestParams.getParams(paramsMap, "userinvestment.asp");
        client.post(Constants.URL_INVESTMENT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(R.string.title_loading);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Empty bodies are ignored without a toast, because onFailure is not called for
                // them, and the list keeps whatever adapter it already had.
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject object = new JSONObject(content);
                        MainPlaceParser parserNew = new MainPlaceParser(object);

                        // The parser reads the "investment" section; a null result or a null data
                        // list leaves the ListView unchanged.
                        HotPlaceListDataNew hotPlaceListDataNew = parserNew.parser("investment");
                        if (hotPlaceListDataNew != null && hotPlaceListDataNew.getData() != null) {
                            // The field is replaced before the adapter is built, so adapter rows
                            // and click positions point at the same list.
                            houseNews = hotPlaceListDataNew.getData();
                            HouseNewAdapter houseNewAdapter = new HouseNewAdapter(houseNews, getLayoutInflater(), "111");
                            mListView.setAdapter(houseNewAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String content) {
                super.onFailure(e, content);
                Toast.makeText(mActivity, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * position indexes straight into houseNews, which matches the adapter rows because both come
     * from the same list in onSuccess.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Nothing happens when isEmpty reports the stored login name or password as empty;
        // otherwise exactly one screen is started.
        if (!isEmpty(login_name, login_pw)) {
            Intent intent = null;
            if (houseNews != null) {
                HouseNew house = houseNews.get(position);
                // An entry whose isolddata equals "1" opens HouseDetailActivity with the entry
                // under "KEY_EXTRA"; any other value, null included, opens HouseDetailNewAty under
                // "HouseNew".
                if ("1".equals(house.getIsolddata())) {
                    intent = new Intent(mActivity, HouseDetailActivity.class);
                    intent.putExtra("KEY_EXTRA", house);
                } else {
                    intent = new Intent(mActivity, HouseDetailNewAty.class);
                    intent.putExtra("HouseNew",house);
                }
            } else {
                intent = new Intent(mActivity, LoginAty.class);
            }
            startActivity(intent);
        }
    }

}
