/*
 * Shows one of two detail panels for a house passed in the launching Intent: nearby schools or the
 * last sale. The "type" extra picks the panel. initView hides both sections, then reveals and
 * fills only the one that matches, and the back button closes the screen. Each field is shown as a
 * fixed label prefix joined to the value from a HouseDetail getter.
 */
package com.velvera.aty.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvera.R;
import com.velvera.aty.BaseActivity;
import com.velvera.net.business.main.HouseDetail;

public class HouseSchollAty extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_school);
        initView();
    }

    /**
     * Both sections start hidden, so a type other than "school" or "history", or no type at all,
     * leaves neither shown and the title unchanged; in that case detail is never read. For the two
     * known types, detail must be present under "KEY_EXTRA", because the init methods call its
     * getters without a check.
     */
    private void initView() {
        Intent intent = getIntent();
        HouseDetail detail = (HouseDetail) intent.getSerializableExtra("KEY_EXTRA");
        String type = intent.getStringExtra("type");
        LinearLayout ll_school = (LinearLayout) findViewById(R.id.ll_school);
        LinearLayout ll_history = (LinearLayout) findViewById(R.id.ll_history);
        ll_school.setVisibility(View.GONE);
        ll_history.setVisibility(View.GONE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        TextView tv_titleTextView = ((TextView) findViewById(R.id.tv_title));
        // Comparing from the literal side means a missing "type" extra compares as false instead
        // of throwing.
        if ("school".equals(type)) {
            ll_school.setVisibility(View.VISIBLE);
            tv_titleTextView.setText(R.string.school_mes);
            initSchoolView(detail);
        } else if ("history".equals(type)) {
            ll_history.setVisibility(View.VISIBLE);
            tv_titleTextView.setText(R.string.detail_history);
            initHistoryView(detail);
        }
    }

    /**
     * 上次成交信息
     */
    private void initHistoryView(HouseDetail detail) {
        // Values are joined by string concatenation, so a null field appears as the text "null"
        // after the label.
        TextView tv_lastdealtime = (TextView) findViewById(R.id.tv_lastdealtime);
        tv_lastdealtime.setText("时间：" + detail.getLastdealtime());
        TextView tv_lastdealtotal = (TextView) findViewById(R.id.tv_lastdealtotal);
        tv_lastdealtotal.setText("金额：" + detail.getLastdealtotal());
    }

    /**
     * 学校信息
     */
    private void initSchoolView(HouseDetail detail) {
        // Fills three groups of three rows (elementary, middle and high school), each with name,
        // grade and distance in that order; the high school name view is referenced by the id
        // tv_scholl_highschool.
        TextView tv_school_elementaryschool = (TextView) findViewById(R.id.tv_school_elementaryschool);
        tv_school_elementaryschool.setText("名称：" + detail.getElementaryschool());
        TextView tv_primary_elementaryschoolgrade = (TextView) findViewById(R.id.tv_primary_elementaryschoolgrade);
        tv_primary_elementaryschoolgrade.setText("班级：" + detail.getElementaryschoolgrade());
        TextView tv_school_elementaryschooldistance = (TextView) findViewById(R.id.tv_school_elementaryschooldistance);
        tv_school_elementaryschooldistance.setText("距离：" + detail.getElementaryschooldistance());
        TextView tv_school_middleschool = (TextView) findViewById(R.id.tv_school_middleschool);
        tv_school_middleschool.setText("名称：" + detail.getMiddleschool());
        TextView tv_school_middleschoolgrade = (TextView) findViewById(R.id.tv_school_middleschoolgrade);
        tv_school_middleschoolgrade.setText("班级：" + detail.getMiddleschoolgrade());
        TextView tv_school_middleschooldistance = (TextView) findViewById(R.id.tv_school_middleschooldistance);
        tv_school_middleschooldistance.setText("距离：" + detail.getMiddleschooldistance());
        TextView tv_scholl_highschool = (TextView) findViewById(R.id.tv_scholl_highschool);
        tv_scholl_highschool.setText("名称：" + detail.getHighschool());
        TextView tv_school_highschoolgrade = (TextView) findViewById(R.id.tv_school_highschoolgrade);
        tv_school_highschoolgrade.setText("班级：" + detail.getHighschoolgrade());
        TextView tv_school_highschooldistance = (TextView) findViewById(R.id.tv_school_highschooldistance);
        tv_school_highschooldistance.setText("距离：" + detail.getHighschooldistance());
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so every other id falls through
        // to default and is ignored.
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;

        default:
            break;
        }
    }
}
