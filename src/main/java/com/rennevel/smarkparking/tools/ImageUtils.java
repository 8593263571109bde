/*
 * Loads an image URL into a Fresco SimpleDraweeView and asks the pipeline to resize it to 140×90
 * dp. dp2px reads a static context that only the constructor sets, so an ImageUtils must be
 * constructed before setImg is called.
 */
package com.rennevel.smarkparking.tools;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageUtils {

	private static Context mContext;

	public ImageUtils(Context context) {
		mContext = context;
	}

	public static void setImg(SimpleDraweeView draweeView, String url) {

		// A null or empty url both become Uri.parse("").
		ImageRequest imageRequest = ImageRequestBuilder
				.newBuilderWithSource(Uri.parse(TextUtils.isEmpty(url) ? ""
						: url))
				.setResizeOptions(new ResizeOptions(dp2px(140), dp2px(90)))
				.build();
		// Passing the view's current controller lets Fresco reuse it rather than build a new one.
		PipelineDraweeControllerBuilder controllerBuilder = Fresco
				.newDraweeControllerBuilder()
				.setOldController(draweeView.getController());
		controllerBuilder.setImageRequest(imageRequest);

		DraweeController controller = controllerBuilder.build();
		draweeView.setController(controller);
	}

	/**
	 * dp转px
	 */
	static int dp2px(int dp) {
		// Scales by screen density: 140 dp at density 2.0 gives 280 px, and the int cast drops any
		// fraction.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources()
						.getDisplayMetrics());
	}
}
