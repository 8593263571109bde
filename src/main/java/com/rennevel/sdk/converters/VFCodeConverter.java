/*
 * Reads a JSON array response and keeps only the "code" string of its first element, wrapped as a
 * one-item list in the result's data.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class VFCodeConverter extends BaseConverter<DataUtil.ResultVFCode> {

	@Override
	public DataUtil.ResultVFCode create() {
		return new DataUtil.ResultVFCode();
	}

	@Override
	protected ConverterExtra<DataUtil.ResultVFCode> getExra() {
		return new ConverterExtra<DataUtil.ResultVFCode>() {
			
			@Override
			public void doExtra(byte[] respBytes, String respString,
					DataUtil.ResultVFCode result)
					throws JSONException {
				// data is replaced with a new list before parsing. If the array is empty,
				// getJSONObject(0) throws a JSONException after this assignment, leaving data as
				// an empty list.
				result.data = new ArrayList<DataUtil.VFCode>();
				JSONArray array = new JSONArray(respString);
				DataUtil.VFCode code = new DataUtil.VFCode();
				// Elements after index 0 are ignored: for [{"code":"x"},{"code":"y"}], data holds
				// one VFCode whose code is "x".
				code.code = array.getJSONObject(0).getString("code");
				result.data.add(code);
			}
		};
	}
}
