/*
 * Builds ModelProjectUIDResult by having Gson read the jsonObject string as a list of
 * ModelProjectUID.
 */
package com.rennevel.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.sdk.models.ModelProjectUID;

import java.util.ArrayList;

import org.json.JSONException;

public class ModelProjectUIDConverter extends BaseConverter<ParkingShareManager.ModelProjectUIDResult> {
   @Override
   public ParkingShareManager.ModelProjectUIDResult create() {
      return new ParkingShareManager.ModelProjectUIDResult();
   }

   @Override
   protected ConverterExtra<ParkingShareManager.ModelProjectUIDResult> getExra() {
      return new ConverterExtra<ParkingShareManager.ModelProjectUIDResult>() {

         @Override
         public void doExtra(byte[] data, String jsonObject, ParkingShareManager.ModelProjectUIDResult result) throws JSONException {
            // The empty list is overwritten immediately. result.data is whatever Gson returns,
            // which is null when jsonObject is null or empty.
            result.data = new ArrayList<ModelProjectUID>();
            // The TypeToken subclass keeps the generic element type, so the items become
            // ModelProjectUID objects.
            result.data = new Gson().fromJson(jsonObject, new TypeToken<ArrayList<ModelProjectUID>>() {
            }.getType());
         }
      };
   }
}
