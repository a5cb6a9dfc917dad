/*
 * Lets the user edit one trade value passed in through the Intent's "key" and "value" extras.
 * findViewById reads those extras and fills the field, and setListener routes both title buttons
 * and the field to onClick. Tapping the field opens VocationContactsActivity for a result, and
 * onActivityResult writes that result back as the field's text and tag id. Saving returns the
 * edited name and that id to the caller, with key as the result code.
 */
package com.example.smartcc_119;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.json.JSONException;

public class ModifyVocationActivity extends BaseActivity implements
		View.OnClickListener {
	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;

	private int key;// 返回值标志
	private String value;
	
	private EditText modify_vocation;

	Context mcontext;
	ExpandableListView viewAdapter ;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
	}

	public void setContentView() {
		setContentView(R.layout.modify_vocation);
	}

	private Intent i;

	public void findViewById() {
		i = getIntent();
		bundle = i.getExtras();
		// key is not interpreted here; it is only handed back as the result code in setResult, so
		// the caller decides what it means.
		key = bundle.getInt("key");
		value = bundle.getString("value");
		
		modify_vocation = (EditText) findViewById(R.id.modify_vocation);
		left_bt = (Button) findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);

		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.trade);

		right_bt = (Button) findViewById(R.id.title_right_btn);
		right_bt.setBackgroundResource(R.drawable.btn_save_select);
		modify_vocation.setText(value);
	}

	public void setListener() {
		left_bt.setOnClickListener(this);
		right_bt.setOnClickListener(this);
		modify_vocation.setOnClickListener(this);
	}

	public String getJSONObject() throws JSONException {
		return null;
	}


	public void Jump_intent(Class<?> cla, Bundle bundle) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.title_right_btn:
			// Text that is unchanged after trimming finishes with no setResult call, so the caller
			// gets no data; for example value "IT" and input " IT " count as unchanged.
			if(modify_vocation.getText().toString().trim().equals(value)){
				finish();
			}else{
			Intent i = new Intent();
			i.putExtra("name", modify_vocation.getText().toString().trim());
			// The tag is only set in onActivityResult, so text typed without using the picker is
			// sent with a null id.
			String id = (String) modify_vocation.getTag();
			i.putExtra("id", id);
			setResult(key, i);
			finish();
			}
			break;
		case R.id.modify_vocation:
			Intent i1 = new Intent(mcontext,VocationContactsActivity.class);
			i1.putExtra("key", 1);
			startActivityForResult(i1, 1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branching is on resultCode alone, and case 0 runs on into default; any result with code
		// 0 and non-null data replaces both the text and the tag id.
		switch (resultCode) {
			case 0:
				if(data !=null){
					String id = data.getStringExtra("id");
					modify_vocation.setText(data.getStringExtra("value"));
					modify_vocation.setTag(id);
				}
				
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

}
