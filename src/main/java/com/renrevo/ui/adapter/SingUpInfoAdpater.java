/*
 * Fills each row of a list from a key/value bean, putting the key in the name text and the value
 * in the value text, while inflation and holder reuse are left to BaseSimpleAdapter.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.SingUpInfoBean;
import com.renrevo.packaging.base.adpter.BaseSimpleAdapter;
import com.renrevo.packaging.base.adpter.ViewHolder;

import java.util.List;

public class SingUpInfoAdpater extends BaseSimpleAdapter<SingUpInfoBean>{

	private List<SingUpInfoBean> data;

	public SingUpInfoAdpater(Activity context, int layoutItemt,
			List<SingUpInfoBean> datas) {
		super(context, layoutItemt, datas);
		this.data = datas;
	}

	@Override
	public void convert(ViewHolder holder, SingUpInfoBean bean, int position) {	
		holder.setText(R.id.singupinfo_name, bean.getKey());
		holder.setText(R.id.singupinfo_value, bean.getValue());
	}

}
