/*
 * Parses the bundled region JSON once in the constructor and answers province, city and district
 * lookups by walking the parsed tree. Each lookup returns a new list of Area objects with code,
 * name and parent code, in JSON order. An unknown code gives an empty list.
 */
package org.welvelio.chargingpile.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.javabean.Area;

/**
 * 读取随包的省/市/区数据（res/raw/city）：省含 city 数组，市含 district 数组，各项有 code 与 name。
 */
public class DBhelper {

	private JSONArray provinces;

	/**
	 * Reads the whole raw resource as UTF-8 before parsing; an I/O failure leaves an empty tree,
	 * so every lookup returns an empty list.
	 */
	public DBhelper(Context context) {
		try (InputStream in = context.getResources().openRawResource(R.raw.city)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			provinces = JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			provinces = new JSONArray();
		}
	}

	public ArrayList<Area> getProvince() {
		// Provinces get "0" as their parent code.
		return toAreas(provinces, "0");
	}

	/** 某省（省的code）下的市 */
	public ArrayList<Area> getCity(String pcode) {
		JSONObject province = find(provinces, pcode);
		return province == null ? new ArrayList<Area>() : toAreas(province.getJSONArray("city"), pcode);
	}

	/** 某市（市的code）下的区 */
	public ArrayList<Area> getDistrict(String pcode) {
		// Only the city's code is known, so each province's city array is searched in turn and the
		// first match wins.
		for (int i = 0; i < provinces.size(); i++) {
			JSONObject city = find(provinces.getJSONObject(i).getJSONArray("city"), pcode);
			if (city != null) {
				return toAreas(city.getJSONArray("district"), pcode);
			}
		}
		return new ArrayList<Area>();
	}

	private static JSONObject find(JSONArray items, String code) {
		for (int i = 0; i < items.size(); i++) {
			// Compares each item's code with the argument and returns the first match.
			if (items.getJSONObject(i).getString("code").equals(code)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Copies code and name from each item and sets the given parent code.
	 */
	private static ArrayList<Area> toAreas(JSONArray items, String pcode) {
		ArrayList<Area> list = new ArrayList<Area>();
		for (int i = 0; i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			Area area = new Area();
			area.setCode(item.getString("code"));
			area.setName(item.getString("name"));
			area.setPcode(pcode);
			list.add(area);
		}
		return list;
	}
}
