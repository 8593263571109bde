/*
 * Builds ParkPlaceInfoAuthCar. Gson reads the jsonObject string as a list of ParkAuthCarModle,
 * then totall is read from result.total in the raw byte payload, with the list size as the
 * fallback.
 */
package com.rennevel.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.datas.StallApproveUtil;
import com.rennevel.sdk.managers.StallApproveManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkAuthCarConverter extends BaseConverter<StallApproveManager.ParkPlaceInfoAuthCar>
{
	@Override
	public StallApproveManager.ParkPlaceInfoAuthCar create()
	{
		return new StallApproveManager.ParkPlaceInfoAuthCar();
	}

	@Override
	protected ConverterExtra<StallApproveManager.ParkPlaceInfoAuthCar> getExra()
	{
		return new ConverterExtra<StallApproveManager.ParkPlaceInfoAuthCar>()
		{

			@Override
			public void doExtra(byte[] data, String jsonObject, StallApproveManager.ParkPlaceInfoAuthCar result) throws JSONException
			{
				// Overwritten by the Gson output, which is null for a null or empty jsonObject.
				result.data = new ArrayList<StallApproveUtil.ParkAuthCarModle>();
				// The TypeToken subclass keeps the element type, so the entries become
				// ParkAuthCarModle objects rather than maps.
				result.data = new Gson().fromJson(jsonObject, new TypeToken<ArrayList<StallApproveUtil.ParkAuthCarModle>>() {}.getType());
                // The raw bytes are decoded with the default charset and parsed outside the try.
                // Invalid JSON throws after data has already been set.
                String dataAll = new String(data);
                JSONObject jsonObj = new JSONObject(dataAll);
                // If result or total is absent, totall falls back to the number of parsed entries;
                // for example, 2 entries give totall = 2.
                try {
                    JSONObject jObj = jsonObj.getJSONObject("result");
                    result.totall = jObj.getInt("total");
                } catch (Exception e) {
                    e.printStackTrace();
                    result.totall = result.data.size();
                }
			}
		};
	}
}
