/*
 * Builds BannerManager.ResultMsg by having Gson read the jsonObject string as a list of plain
 * strings.
 */
package com.rennevel.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.managers.BannerManager;

import java.util.ArrayList;

import org.json.JSONException;

public class MsgLBConverter extends BaseConverter<BannerManager.ResultMsg> {
   @Override
   public BannerManager.ResultMsg create() {
      return new BannerManager.ResultMsg();
   }

   @Override
   protected ConverterExtra<BannerManager.ResultMsg> getExra() {
      return new ConverterExtra<BannerManager.ResultMsg>() {
         @Override
         public void doExtra(byte[] data, String jsonObject, BannerManager.ResultMsg result) throws JSONException {
            // Replaced at once by Gson's output. A null or empty jsonObject leaves data null, and
            // a non-array input makes Gson throw.
            result.data = new ArrayList<String>();
            result.data = new Gson().fromJson(jsonObject, new TypeToken<ArrayList<String>>() {
            }.getType());
         }
      };
   }
}
