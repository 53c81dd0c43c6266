/*
 * Lists clients awaiting verification, one row per Client, each with its mobile number and three
 * actions: call, approve and reject. Approve and reject both go through netRequest, which sends
 * the logged-in user id, the client's user id and a result of 1 or 0 to Constants.URL_CHECKUSER.
 * While the request runs it shows a shared progress dialog, and on a state of 1 it drops the
 * client from the list and redraws. The logged-in user id is read from preferences once, in the
 * constructor, so every request this adapter sends uses the id held at that moment.
 */
package com.velvera.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velvera.R;
import com.velvera.net.Apis;
import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.business.main.Client;
import com.velvera.net.business.main.DefaultMassge;
import com.velvera.util.CommonUtil;
import com.velvera.util.Constants;
import com.velvera.util.Res;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class MyVerifiedClientAdapter extends BaseAdapter {

	private Context context;
	private SharedPreferences spLogin;
	private String login_userid;
	/**
	 * One dialog is shared by all rows. onStart shows it and onFinish dismisses it for every
	 * request.
	 */
	private ProgressDialog mProgressDialog;

	private ArrayList<Client> clients;
	/**
	 * Keeps only the most recently created call dialog. Each tap on a row's call label builds a
	 * new one.
	 */
	private AlertDialog mContactDialog;

	public MyVerifiedClientAdapter(ArrayList<Client> clients, Context context) {
		this.clients = clients;
		this.context = context;
		spLogin = context.getSharedPreferences(Constants.LOGIN_SP,
				Context.MODE_PRIVATE);
		// Null when no user id has been stored. netRequest then puts that null into its parameter
		// map.
		login_userid = spLogin.getString(Constants.LOGIN_USERID, null);
		mProgressDialog = new ProgressDialog(context);
	}

	@Override
	public int getCount() {
		return clients.size();
	}

	@Override
	public Object getItem(int position) {
		return clients.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.verfied_client, null);
			holder.tv_mobile_verfied = (TextView) convertView.findViewById(R.id.tv_mobile_verfied);
			holder.tv_tel_verfied = (TextView) convertView
					.findViewById(R.id.tv_tel_verfied);
			holder.tv_ok_verfied = (TextView) convertView.findViewById(R.id.tv_ok_verfied);
			holder.tv_no_verfied = (TextView) convertView.findViewById(R.id.tv_no_verfied);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Client client = clients.get(position);
		holder.tv_mobile_verfied.setText(client.getMobile());
		// Listeners are set again on each bind, so a recycled row always acts on the client at its
		// current position rather than on the client it first showed.
		holder.tv_tel_verfied.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.title_contact_us);
				builder.setMessage("拨打" + client.getMobile());
				// The negative button dials the number, and the positive button only closes the
				// dialog.
				builder.setNegativeButton(R.string.btn_tel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CommonUtil.callDial(context,client.getMobile());
							}
						});
				builder.setPositiveButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				mContactDialog = builder.create();
				mContactDialog.show();
			}
		});
		holder.tv_ok_verfied.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netRequest(1, client, position);
			}
		});
		holder.tv_no_verfied.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netRequest(0, client, position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_mobile_verfied;
		public TextView tv_tel_verfied, tv_ok_verfied, tv_no_verfied;
	}

	private void netRequest(int result, final Client client, final int position) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userid", login_userid);
		paramsMap.put("checkUserid", client.getUserid());
		// The click listeners in getView pass 1 for the approve label and 0 for the reject label.
		paramsMap.put("result", result);
		paramsMap.put("version", Constants.VERSION);
		RequestParams params = MyRequestParams.getParams(paramsMap,
				"showuserlist.asp");
		httpClient.get(Constants.URL_CHECKUSER, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						mProgressDialog.setMessage(Res.getString(R.string.title_loading));
						mProgressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// An empty body changes nothing and shows no message. The progress dialog
						// is still closed in onFinish.
						if (!TextUtils.isEmpty(content)) {
							DefaultMassge data = Apis
									.json2Object(DefaultMassge.class, content);
							// A state of 1 removes this client's row, wherever an earlier removal
							// moved it. Every other state shows the load-failure toast.
							switch (Integer.valueOf(data.state)) {
							case 1:
								clients.remove(client);
								notifyDataSetChanged();
								break;
							default:
								Toast.makeText(context, R.string.toast_load_fail, Toast.LENGTH_SHORT)
										.show();
								break;
							}
						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						super.onFailure(e, content);
						// Network or HTTP failures show the same toast as a state other than 1,
						// and the list stays unchanged.
						Toast.makeText(context, R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mProgressDialog.dismiss();
					}

				});
	}

}
