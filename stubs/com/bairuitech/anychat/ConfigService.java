package com.bairuitech.anychat;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

/**
 * Stands in for the AnyChat SDK's configuration store (BaiRui AnyChat, a native video SDK that
 * cannot be had here). Values stored in the shared preferences "AnyChatConfig" under a field's
 * name replace that field's default.
 */
public class ConfigService {
	public static ConfigEntity LoadConfig(Context context) {
		ConfigEntity config = new ConfigEntity();
		SharedPreferences share = context.getSharedPreferences("AnyChatConfig", Context.MODE_PRIVATE);
		try {
			Field[] fields = ConfigEntity.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				fields[i].setInt(config, share.getInt(fields[i].getName(), fields[i].getInt(config)));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return config;
	}
}
