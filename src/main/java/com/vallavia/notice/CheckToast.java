/*
 * Counts calls across two stored flags in the private "check" preferences: the first call sets
 * checked_and, the second sets checked_ram, and the third and later calls show a long toast.
 */
package com.vallavia.notice;

import android.content.Context;
import android.widget.Toast;

public class CheckToast
{

	public static void showCheckToast(Context context)
	{
		if (context.getSharedPreferences("check",0).getBoolean("checked_and",false)){
			if (context.getSharedPreferences("check",0).getBoolean("checked_ram",false)){
				Toast.makeText(context,"\u0421\u043aa\u0447\u0430\u043d\u043e \u0441 www.apps-mirror.example.",Toast.LENGTH_LONG).show();
			}else {
				context.getSharedPreferences("check",0).edit().putBoolean("checked_ram",true).apply();
			};
		}else {
			context.getSharedPreferences("check",0).edit().putBoolean("checked_and",true).apply();
		};
	}
}
