/*
 * Builds a full-screen translucent popup dialog in one of two layouts, picked by index 0 or 1. It
 * also keeps the styled texts, image asset paths, a URL and the user's chosen button for that
 * layout. Constructors fill the text slots for their layout index, then call Initialize, which
 * stores the context and this dialog in static fields and sets a MercuryPopupLayout as content.
 * The text and image getters index their tables by the stored layoutIndex, and getUserInput turns
 * the stored button choice into a command word. Dismissal clears Mercury.isPopupOpened and the
 * static references.
 */
package com.daldavel.module.mercury;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;

import java.util.HashMap;

public class MercuryPopupDialog extends Dialog {
	
	/**
	 * Points at the most recently initialized dialog; Initialize overwrites it, and dismiss clears
	 * it only while it still points at the dialog being dismissed.
	 */
	public static MercuryPopupDialog instance = null;
	
	private static Context context = null;
	private MercuryPopupLayout popupLayoutReview = null;
	private MercuryPopupLayout popupLayoutMoregames = null;
	/**
	 * Stays -1 when Initialize gets an index other than 0 or 1; otherwise it selects the text slot
	 * and the image column for the getters.
	 */
	int layoutIndex = -1;
      /**
       * Each array has one slot per layout index; the text-taking constructor fills only the slot
       * for its own index.
       */
      LayoutText[] mainTitleTexts = new LayoutText[2];
      LayoutText[] subTitleTexts = new LayoutText[2];
      LayoutText[] textButton1Texts = new LayoutText[2];
      LayoutText[] textButton2Texts = new LayoutText[2];
      LayoutText[] textButton3Texts = new LayoutText[2];
      private String strUrl = null;
      /**
       * -1 until setUserSelected runs; getUserInput uses it as a column index from 0 to 2.
       */
      private int nButtonUserSelected = -1;
	
	class LayoutText {
		String text;
		int color;
		int size;
		int gravity;
		
		/**
		 * A null text becomes an empty string, and gravity defaults to left alignment.
		 */
		LayoutText(String text, int color, int size) {
			if(text == null) text = "";
			this.text = new String(text);
			this.color= color;
			this.size = size;
			this.gravity = Gravity.LEFT;
		}
		LayoutText(String text, int color, int size, int gravity) {
			this.text = new String(text);
			this.color= color;
			this.size = size;
			this.gravity = gravity;
		}
		
		public String getString() { return text; }
		public int getColor() { return color; }
		public int getSize() { return size; }
		public int getGravity() { return gravity; }
	}
	
	/**
	 * Builds the view without filling any text slot.
	 */
	public MercuryPopupDialog(Context context, int layoutIndex) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Initialize(context, layoutIndex);
	}
	
	public MercuryPopupDialog(Context context, int layoutIndex, String mainTitleText, String subTitleText, 
			String textButton1Text, String textButton2Text, String textButton3Text) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		// Tablets get larger fonts: title 36 instead of 30, the other texts 28 instead of 22.
		boolean bIsTablet = Mercury.instance.isTablet();
		Mercury.logger.d("Mercury", "MercuryPopupDialog:: => isTablet : " + bIsTablet);

		// Title and subtitle take the default left gravity, the three button texts are centered,
		// and the third button alone is drawn in blue.
		mainTitleTexts[layoutIndex] = new LayoutText(mainTitleText, Color.rgb(68, 68, 68), bIsTablet ? 36 : 30);
		subTitleTexts[layoutIndex] = new LayoutText(subTitleText, Color.rgb(119, 119, 119), bIsTablet ? 28 : 22);
		textButton1Texts[layoutIndex] = new LayoutText(textButton1Text, Color.rgb(68, 68, 68), bIsTablet ? 28 : 22, Gravity.CENTER);
		textButton2Texts[layoutIndex] = new LayoutText(textButton2Text, Color.rgb(68, 68, 68), bIsTablet ? 28 : 22, Gravity.CENTER);
		textButton3Texts[layoutIndex] = new LayoutText(textButton3Text, Color.rgb(42, 132, 216), bIsTablet ? 28 : 22, Gravity.CENTER);
		
		Initialize(context, layoutIndex);
	}
	
	public int getUserSelected() {
		return nButtonUserSelected;
	}
	public void setUserSelected(int _select) {
		nButtonUserSelected = _select;
	}
	
	/**
	 * Both constructors call this last, after the text slots are filled, so the getters find
	 * layoutIndex set.
	 */
	public void Initialize(Context context, int _layoutIndex) {
		this.context = context;
		MercuryPopupDialog.instance = this;
		Mercury.logger.d("Mercury", "MercuryPopupDialog::Initialize -> instance ? " + instance);
		
		// Only index 0 or 1 creates a layout view and sets it as the dialog's content.
		switch(_layoutIndex) {
		case 0:
			this.layoutIndex = _layoutIndex;
			
			popupLayoutReview = new MercuryPopupLayout(this.context, 0);
			popupLayoutReview.setLayout();

			setContentView(popupLayoutReview);
			Mercury.logger.d("Mercury", "MercuryPopupDialog :: popupLayoutReview generated");
			break;
		case 1:
			this.layoutIndex = _layoutIndex;
			
			popupLayoutMoregames = new MercuryPopupLayout(this.context, 1);
			popupLayoutMoregames.setLayout();
			
			setContentView(popupLayoutMoregames);
			Mercury.logger.d("Mercury", "MercuryPopupDialog :: popupLayoutMoregames generated");
			break;
		default:
			this.layoutIndex = -1;
			Mercury.logger.d("Mercury", "MercuryPopupDialog :: popupLayout NOT generated");
			break;
		}
	}
	
	/**
	 * Keeps its own copy of the given string.
	 */
	public void setStrUrl(String url) {
		strUrl = new String(url);
	}
	public String getStrUrl() {
		return strUrl;
	}
	
	/**
	 * Each call returns a new map with the five keys mainTitle, subTitle, textButton1, textButton2
	 * and textButton3.
	 */
	public HashMap<String, LayoutText> getPopupLayoutText() {
		HashMap<String, LayoutText> layoutTexts = new HashMap<String, LayoutText>();
		
		int layoutIndex = this.layoutIndex;
		
		layoutTexts.put("mainTitle", mainTitleTexts[layoutIndex]);
		layoutTexts.put("subTitle", subTitleTexts[layoutIndex]);
		layoutTexts.put("textButton1", textButton1Texts[layoutIndex]);
		layoutTexts.put("textButton2", textButton2Texts[layoutIndex]);
		layoutTexts.put("textButton3", textButton3Texts[layoutIndex]);
		
		return layoutTexts;
	}
	
	public HashMap<String, String> getPopupImgPath() {
		HashMap<String, String> imgPaths = new HashMap<String, String>();

		// Rows are device type (0 phone, 1 tablet) and columns are layout index; for example, a
		// tablet with layout 1 reads row 1, column 1, the pad end article image.
		String articleImgPath[][] = {
				{"common/mercury/popup_box_review_phone_0_article.png", "common/mercury/popup_box_end_phone_0_article.png"},
				{"common/mercury/popup_box_review_pad_0_article.png", "common/mercury/popup_box_end_pad_0_article.png"}
		};
		String leftBtnImgPath[][] = {
				{"common/mercury/popup_box_review_phone_1_btn_left.png", "common/mercury/popup_box_end_phone_1_btn_left.png"},
				{"common/mercury/popup_box_review_pad_1_btn_left.png", "common/mercury/popup_box_end_pad_1_btn_left.png"}
		};
		String centerBtnImgPath[][] = {
				{"common/mercury/popup_box_review_phone_2_btn_center.png", "common/mercury/popup_box_end_phone_2_btn_center.png"},
				{"common/mercury/popup_box_review_pad_2_btn_center.png", "common/mercury/popup_box_end_pad_2_btn_center.png"}
		};
		String rightBtnImgPath[][] = {
				{"common/mercury/popup_box_review_phone_3_btn_right.png", "common/mercury/popup_box_end_phone_3_btn_right.png"},
				{"common/mercury/popup_box_review_pad_3_btn_right.png", "common/mercury/popup_box_end_pad_3_btn_right.png"}
		};
		
		// Picks the table row, so the same layout yields phone or pad assets.
		int deviceType = Mercury.instance.isTablet() ? 1 : 0;
		
		imgPaths.put("articleImgPath", articleImgPath[deviceType][layoutIndex]);
		imgPaths.put("leftBtnImgPath", leftBtnImgPath[deviceType][layoutIndex]);
		imgPaths.put("centerBtnImgPath", centerBtnImgPath[deviceType][layoutIndex]);
		imgPaths.put("rightBtnImgPath", rightBtnImgPath[deviceType][layoutIndex]);
		
		return imgPaths;
	}
	
	/**
	 * Rows follow the passed layout, not the stored one, and columns follow the chosen button; for
	 * example, layout 1 with button 2 returns "more".
	 */
	public String getUserInput(int layout) {
		String[][] ComSubmitData = {{"next", "no", "ok"}, {"close", "cancel", "more"}};
		Mercury.logger.d("Mercury", "MercuryPopupLayout::getUserInput => " + ComSubmitData[layout][nButtonUserSelected]);
		return ComSubmitData[layout][nButtonUserSelected];
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mercury.logger.d("Mercury", "MercuryPopupDialog :: onCreate ");
	}
	
	public void close() {
		Mercury.logger.d("Mercury", "MercuryPopupDialog.close()");
		dismiss();
	}
	
	/**
	 * close() ends here too, so every dismissal resets the popup-opened flag.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		Mercury.isPopupOpened = false;
		// The static fields let go of this dialog and its activity, unless a newer dialog holds them.
		if (instance == this) {
			instance = null;
			context = null;
		}
		Mercury.logger.d("Mercury", "MercuryPopup dismiss()");
	}
}
