/*
 * Holds the editable list of custom signup fields (CustomBase) and shows each as a row with a name
 * and a delete icon. Tapping a row remembers its index in clickPosition and opens
 * CustomApplyEditActivity, whose result comes back through refreshData into that same slot, so a
 * row click must come before refreshData. addData and refreshData both turn away duplicate names
 * with a toast, and addData also limits how many fields can be added. If any field's type is not
 * "TEXT", a non-cancelable dialog asks the user to update the app, and its button finishes the
 * activity.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.CustomBase;
import com.renrevo.ui.activity.CustomApplyEditActivity;
import com.renrevo.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomApplyAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<CustomBase> customBases;
    /**
     * Index of the row last opened for editing; it starts at 0, so refreshData needs an item at
     * that index to exist.
     */
    private int clickPosition = 0;
    /**
     * Makes sure the update dialog is shown at most once for this adapter, however many rows are
     * bound.
     */
    private boolean isShow = false;

    public CustomApplyAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        customBases = new ArrayList<CustomBase>();
    }

    /**
     * The duplicate check skips the edited slot itself, so keeping a name is allowed: with names
     * [A, B] and clickPosition 1, the new name B is accepted while A is refused and the list is
     * left as it was.
     */
    public void refreshData(CustomBase customBase) {
        for (int i = 0; i < customBases.size(); i++) {
            if (customBases.get(i).getName().equals(customBase.getName())
                    && i != clickPosition) {
                UIUtils.showToastSafe("自定义报名项名称重复，请重新添加");
                return;
            }
        }
        customBases.set(clickPosition, customBase);
        notifyDataSetChanged();
    }

    public void addData(CustomBase customBase) {
        for (int i = 0; i < customBases.size(); i++) {
            if (customBases.get(i).getName().equals(customBase.getName())) {
                UIUtils.showToastSafe("自定义报名项名称重复，请重新添加");
                return;
            }
        }
        // The size check runs before the add: with 20 fields it passes and a 21st is added, and
        // with 21 fields any further add is refused.
        if (customBases.size() > 20) {
            UIUtils.showToastSafe("报名项太多(超过20)");
            return;
        }

        customBases.add(customBase);

        notifyDataSetChanged();
    }

    /**
     * Uses the caller's list directly, so later edits and deletions change that list.
     */
    public void setData(ArrayList<CustomBase> customBases) {
        this.customBases = customBases;
        notifyDataSetChanged();
    }

    public ArrayList<CustomBase> getData() {
        return customBases;
    }

    @Override
    public int getCount() {
        return customBases.size();
    }

    @Override
    public Object getItem(int position) {
        return customBases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_custom_apply_listview, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.itemCustomNameTextView.setText(customBases.get(position)
                .getName());
        // The type is compared with the exact string "TEXT"; any other type value brings up the
        // update dialog.
        if(!customBases.get(position).getType().equals("TEXT")){
            if(!isShow){
                showUpdateDialog();
                isShow=true;
            }
        }

        viewHolder.itemCustomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Remembered so that the edit result returned to the activity can be written back
                // to this row through refreshData.
                clickPosition = position;

                Intent intent = new Intent();
                intent.setClass(mActivity, CustomApplyEditActivity.class);
                // Passed as a Serializable extra; the cast requires CustomBase to implement
                // Serializable.
                intent.putExtra("updateCustom", (Serializable) customBases.get(position));
                mActivity.startActivityForResult(intent, 1);

            }
        });

        viewHolder.itemCustomDeleteImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time, and the refresh then rebinds rows
                // so later ones get their new positions.
                customBases.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Cannot be cancelled by the back key or by an outside touch, so the only way out is the
     * button, which closes the host activity.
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
     * Caches the three child views of a row.
     */
    static class ViewHolder {
        LinearLayout itemCustomLayout;
        TextView itemCustomNameTextView;
        ImageView itemCustomDeleteImageView;


        public ViewHolder(View view) {
            itemCustomLayout = (LinearLayout) view
                    .findViewById(R.id.item_custom_layout);
            itemCustomNameTextView = (TextView) view
                    .findViewById(R.id.item_custom_name_textview);
            itemCustomDeleteImageView = (ImageView) view
                    .findViewById(R.id.item_custom_delete_imageview);
        }

    }
}
