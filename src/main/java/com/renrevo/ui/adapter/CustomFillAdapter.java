/*
 * Shows the signup fields an activity defines (protobuf SignupSchema) as rows with a field name, a
 * hint and a required marker. The list is given at construction, and the adapter itself never
 * changes it. If any field's type is not TEXT, a non-cancelable dialog asking the user to update
 * the app is shown once, and its button finishes the host activity.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.proto.Activities;

import java.util.List;

public class CustomFillAdapter extends BaseAdapter{

	private Activity mActivity;
	/**
	 * The caller's list, used as given; it must not be null because getCount reads its size.
	 */
	private List<Activities.SignupSchema>signupSchemas;
    /**
     * Limits the update dialog to a single showing for this adapter.
     */
    private boolean isShow = false;
	
	public CustomFillAdapter(Activity mActivity,List<Activities.SignupSchema>signupSchemas){
		this.mActivity = mActivity;
		this.signupSchemas = signupSchemas;
	}
	
	@Override
	public int getCount() {
		return signupSchemas.size();
	}

	@Override
	public Object getItem(int position) {
		return signupSchemas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is filled here only for a new view; recycled views take it from their tag.
		if(convertView==null){
			viewHolder = new ViewHolder();
			
			convertView=LayoutInflater.from(mActivity).inflate(R.layout.item_custom_fill_listview,null);
			viewHolder.itemCustomFillNameTextView=(TextView) convertView.findViewById(R.id.item_custom_fillname_textview);
			// Typed as TextView, and only setHint is used on it.
			viewHolder.itemCustomFillNameEditText = (TextView) convertView.findViewById(R.id.item_custom_fillname_edittext);
			viewHolder.itemCustomIsrequriedTextView=(TextView) convertView.findViewById(R.id.item_custom_isrequried_textview);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Activities.SignupSchema signupSchema=signupSchemas.get(position);
        // Compares the schema type enum value; a field of any other type brings up the update
        // dialog.
        if(!signupSchema.getType().equals(Activities.SignupSchema.SchemaType.TEXT)){
            if(!isShow){
                showUpdateDialog();
                isShow=true;
            }
        }

        viewHolder.itemCustomFillNameTextView.setText(signupSchema.getName());
        viewHolder.itemCustomFillNameEditText.setHint(formatHint(signupSchema));

        // Visibility is set in both branches because a recycled row may carry the marker state of
        // an earlier field.
        if (signupSchema.getIsRequired()) {
        	viewHolder.itemCustomIsrequriedTextView.setVisibility(View.VISIBLE);
        }
        else {
        	viewHolder.itemCustomIsrequriedTextView.setVisibility(View.GONE);
        }
		
		return convertView;
	}

    /**
     * Falls back to a default prompt when the description field is unset or is set but empty; for
     * example, a description of "" gives the default, while "Phone number" is shown as the hint.
     */
    private String formatHint(Activities.SignupSchema signupSchema) {
        if (!signupSchema.hasDescription()) {
            return "请输入相关报名信息";
        }
        else if (TextUtils.isEmpty(signupSchema.getDescription())) {
            return "请输入相关报名信息";
        }
        else {
            return signupSchema.getDescription();
        }
    }

    /**
     * Cannot be cancelled by the back key or by an outside touch, so the only way out is the
     * button, which finishes the host activity.
     */
    private void showUpdateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("APP版本过低");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("请前往应用商店更新新版本");
        if(!alertDialog.isShowing())
            alertDialog.show();
    }

	/**
	 * Holds a row's three text views so they are looked up once per inflated row.
	 */
	static class ViewHolder{
		TextView itemCustomFillNameTextView;
		TextView itemCustomFillNameEditText;
		TextView itemCustomIsrequriedTextView;
	}
}
