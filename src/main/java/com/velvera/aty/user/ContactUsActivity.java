/*
 * Lists three contact entries. Tapping one builds a new dialog that shows a phone-number string
 * resource; its call button passes a number string to CommonUtil.callDial, and its other button
 * closes the dialog. The three cases differ only in which string resources they show and dial.
 */
package com.velvera.aty.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.velvera.R;
import com.velvera.aty.BaseActivity;
import com.velvera.util.CommonUtil;
import com.velvera.util.Res;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * A new builder and dialog are created on every tap, so these fields only ever hold the most
	 * recent dialog.
	 */
	private AlertDialog.Builder builder;
	private AlertDialog mContactDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contact_us);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.contact_1).setOnClickListener(this);
		findViewById(R.id.contact_2).setOnClickListener(this);
		findViewById(R.id.contact_3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.contact_1:
			builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(R.string.title_contact_us);
			// This case shows dialog_contact_cn_tel but dials title_contact_cn_tel, while the
			// other two cases use a single resource for both the message and the number.
			builder.setMessage(R.string.dialog_contact_cn_tel);
			// The call action sits in the negative slot and cancel in the positive slot, so the
			// platform places the buttons by slot, not by meaning.
			builder.setNegativeButton(R.string.btn_tel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							CommonUtil.callDial(mActivity,
									Res.getString(R.string.title_contact_cn_tel));
						}
					});
			builder.setPositiveButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			mContactDialog = builder.create();
			mContactDialog.show();
			break;
		case R.id.contact_2:
			builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(R.string.title_contact_us);
			builder.setMessage(R.string.title_contact_us_zh_tel);
			builder.setNegativeButton(R.string.btn_tel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							CommonUtil.callDial(mActivity,
									Res.getString(R.string.title_contact_us_zh_tel));
						}
					});
			builder.setPositiveButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			mContactDialog = builder.create();
			mContactDialog.show();
			break;
		case R.id.contact_3:
			builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(R.string.title_contact_us);
			builder.setMessage(R.string.title_contact_us_en_tel);
			builder.setNegativeButton(R.string.btn_tel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							CommonUtil.callDial(mActivity,
									Res.getString(R.string.title_contact_us_en_tel));
						}
					});
			builder.setPositiveButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			mContactDialog = builder.create();
			mContactDialog.show();
			break;
		}
	}
}
