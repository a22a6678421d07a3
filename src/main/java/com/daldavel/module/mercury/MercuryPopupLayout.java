/*
 * Builds the popup's views in code and connects its buttons to the dialog that built it. Call
 * setLayout after construction, while MercuryPopupDialog.instance refers to the dialog being set
 * up. It reads that dialog's texts and image paths by fixed key names and loads each image from
 * the assets. It then nests the article and the button row in a vertical box. A click goes through
 * ButtonListener, which reports to the dialog and may pass a URL to openUrl.
 */
package com.daldavel.module.mercury;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The content of a MercuryPopupDialog: the article image with the title and subtitle over it and,
 * below it, a row of three image buttons (left, center, right), centred on the screen. Texts and
 * images come from the dialog being initialised (MercuryPopupDialog.instance).
 */
public class MercuryPopupLayout extends FrameLayout {

	/**
	 * Names which of the dialog's layouts this is; ButtonListener passes it to getUserInput and
	 * setLayout logs it.
	 */
	private final int layoutIndex;

	public MercuryPopupLayout(Context context, int layoutIndex) {
		super(context);
		this.layoutIndex = layoutIndex;
	}

	public void setLayout() {
		// The dialog that is building this layout; the buttons answer to it even if a newer dialog
		// takes the static instance later.
		final MercuryPopupDialog dialog = MercuryPopupDialog.instance;
		HashMap<String, MercuryPopupDialog.LayoutText> texts = dialog.getPopupLayoutText();
		HashMap<String, String> imgPaths = dialog.getPopupImgPath();
		Context context = getContext();

		// Clears earlier children, so calling setLayout a second time replaces the tree instead of
		// adding a second copy.
		removeAllViews();

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);

		// FrameLayout stacks its children, so the titles added after the image are drawn over it,
		// and MATCH_PARENT makes the titles as large as the image.
		FrameLayout article = new FrameLayout(context);
		ImageView articleImage = new ImageView(context);
		articleImage.setScaleType(ImageView.ScaleType.FIT_XY);
		articleImage.setImageBitmap(loadImage(imgPaths.get("articleImgPath")));
		article.addView(articleImage, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout titles = new LinearLayout(context);
		titles.setOrientation(LinearLayout.VERTICAL);
		// Converted from dp so the gap scales with screen density, e.g. 16 dp is 32 px at density
		// 2.0.
		int padding = dp(16);
		titles.setPadding(padding, padding, padding, padding);
		titles.addView(makeText(texts.get("mainTitle")));
		titles.addView(makeText(texts.get("subTitle")));
		article.addView(titles, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		box.addView(article, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		String[] textKeys = {"textButton1", "textButton2", "textButton3"};
		String[] imgKeys = {"leftBtnImgPath", "centerBtnImgPath", "rightBtnImgPath"};
		// The two key arrays line up by index, so button i gets textKeys[i] and imgKeys[i], and i
		// is the choice its listener reports: 0 left, 1 center, 2 right.
		for (int i = 0; i < 3; i++) {
			TextView button = makeText(texts.get(textKeys[i]));
			Bitmap image = loadImage(imgPaths.get(imgKeys[i]));
			if (image != null) {
				button.setBackground(new BitmapDrawable(getResources(), image));
			}
			button.setOnClickListener(new ButtonListener(dialog, i));
			// Width 0 with weight 1 splits the row equally, e.g. in a 900 px row each button is
			// 300 px wide.
			buttons.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		box.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		addView(box, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		Mercury.logger.d("Mercury", "MercuryPopupLayout::setLayout => layoutIndex : " + layoutIndex);
	}

	/** A button stores its choice, closes the popup and, for "ok" and "more", opens the URL. */
	private class ButtonListener implements View.OnClickListener {
		private final MercuryPopupDialog dialog;
		private final int select;

		ButtonListener(MercuryPopupDialog dialog, int select) {
			this.dialog = dialog;
			this.select = select;
		}

		@Override
		public void onClick(View v) {
			// The choice is stored before getUserInput is read and before close, and the URL comes
			// from the same dialog captured in setLayout.
			dialog.setUserSelected(select);
			String userInput = dialog.getUserInput(layoutIndex);
			dialog.close();
			if ("ok".equals(userInput) || "more".equals(userInput)) {
				openUrl(dialog.getStrUrl());
			}
		}
	}

	private void openUrl(String url) {
		if (url == null) {
			Mercury.logger.d("Mercury", "MercuryPopupLayout::openUrl => no url");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
		if (!(getContext() instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		Mercury.logger.d("Mercury", "MercuryPopupLayout::openUrl => " + url);
		getContext().startActivity(intent);
	}

	/** A text view for one layout text; the first dialog constructor leaves the texts null. */
	private TextView makeText(MercuryPopupDialog.LayoutText layoutText) {
		TextView textView = new TextView(getContext());
		// Without a LayoutText the view stays empty but is still returned, so the button row keeps
		// all three cells.
		if (layoutText != null) {
			textView.setText(layoutText.getString());
			textView.setTextColor(layoutText.getColor());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, layoutText.getSize());
			textView.setGravity(layoutText.getGravity());
		}
		return textView;
	}

	/**
	 * Returns null both when the asset cannot be opened, which is logged, and when BitmapFactory
	 * cannot decode the data; the finally block closes the stream in either case.
	 */
	private Bitmap loadImage(String assetPath) {
		InputStream in = null;
		try {
			in = getContext().getAssets().open(assetPath);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Mercury.logger.d("Mercury", "MercuryPopupLayout::loadImage => cannot open " + assetPath);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Multiplies by the display density and truncates toward zero, e.g. 10 dp at density 1.5 gives
	 * 15 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
