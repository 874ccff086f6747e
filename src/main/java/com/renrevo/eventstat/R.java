package com.renrevo.eventstat;

public final class R {
	public static final class string {
		public final static int app_name =2131165255;
		
	}
}
