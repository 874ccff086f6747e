/*
 * Paints a background image, loaded through ImageLoaderHelper, onto the view with id
 * bg_linearLayout when the activity is created.
 */
package com.renrevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renrevo.R;
import com.renrevo.packaging.image.ImageLoaderHelper;

public class BgActivity extends Activity {
	private View bgLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bgLayout = findViewById(R.id.bg_linearLayout);
		setDrawable();
	}

	/**
	 * Relies on onCreate having looked up bgLayout first, so it must run after that lookup.
	 */
	protected void setDrawable() {
		bgLayout.setBackgroundDrawable(ImageLoaderHelper.getBitmapDrawable(this, R.drawable.background));
	}

}
