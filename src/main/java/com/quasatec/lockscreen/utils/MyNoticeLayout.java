/*
 * Builds the notice area's views in code: a vertical container anchored to the left or right edge,
 * a detail panel with time, title and content lines, and per-package round icons with an optional
 * count badge and mini app icon. The constructor reads four boolean preferences once, and every
 * builder reads those fields, so the side and display options stay fixed for the life of the
 * instance. Each icon image goes from an installed app icon or a stored picture file, through a
 * centre crop, then through getRoundedCornerBitmap. Views that must react to the user are handed
 * to the MyViewGroupCallBack given at construction, which attaches drag and touch handling.
 */
package com.quasatec.lockscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.lockscreen.myclocker.C;
import com.quasatec.lockscreen.myclocker.MyCLocker;
import com.quasatec.lockscreen_pro.R;

import java.io.File;

public class MyNoticeLayout {

	/**
	 * These sizes and margins go through dpToPx before use, while TEXT_TITLE and TEXT_CONTENT are
	 * applied as sp text sizes.
	 */
	private final static int MINI_ICON_SIZE = 15;
	private final static int MINI_ICON_MARG = 3;
	private final static int PADDING_BG_IMG = 5;
	private final static int TEXT_TITLE = 16;
	private final static int TEXT_CONTENT = 13;
	/**
	 * Fraction of width and height kept by the centre crop: 0.7 for app icons and 0.8 for stored
	 * sender pictures.
	 */
	private final static float CROP_APP = 0.7f;
	private final static float CROP_SENDER = 0.8f;
	/**
	 * True anchors the container and detail layout to the left, and puts the count badge and mini
	 * icon on the right of each icon.
	 */
	private boolean isNoticeLayoutLeft;
	private boolean isNoticeLayoutBgEmpty;
	private boolean cBoxShowSenderPicture;
	private boolean cBoxShowNoticeCount;
	private Context context;
	private MyViewGroupCallBack callBack;

	public MyNoticeLayout(Context context, MyViewGroupCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
		// Each of the four options defaults to true when the preference has never been written.
		SharedPreferences sp = context.getSharedPreferences(
				"com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE);
		isNoticeLayoutLeft = sp.getBoolean("cBoxNoticeLayoutLeft", true);
		isNoticeLayoutBgEmpty = sp
				.getBoolean("cBoxNoticeLayoutBgEmpty", true);
		cBoxShowSenderPicture = sp.getBoolean("cBoxShowSenderPicture", true);
		cBoxShowNoticeCount = sp.getBoolean("cBoxShowNoticeCount", true);
	}

	public final LinearLayout lytNotice() {
		RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Anchors the container to the chosen side, centred vertically in its RelativeLayout
		// parent.
		pr.addRule(getLayoutPosition(isNoticeLayoutLeft));// 9=left
		pr.addRule(RelativeLayout.CENTER_VERTICAL);
		LinearLayout lytNotices = new LinearLayout(context);
		lytNotices.setLayoutParams(pr);
		lytNotices.setGravity(Gravity.CENTER);
		lytNotices.setOrientation(LinearLayout.VERTICAL);
		// Starts INVISIBLE, so it still takes up its space in the parent while hidden.
		lytNotices.setVisibility(View.INVISIBLE);
		lytNotices.setPadding(new C().dpToPx(context, 5),
				new C().dpToPx(context, 5), new C().dpToPx(context, 5),
				new C().dpToPx(context, 5));
		// A background is set only when the empty-background option is off, and its left or right
		// variant matches the side.
		if (!isNoticeLayoutBgEmpty) {
			if (isNoticeLayoutLeft) {
				lytNotices
						.setBackgroundResource(R.drawable.shape_notice_bg_left);
			} else {
				lytNotices
						.setBackgroundResource(R.drawable.shape_notice_bg_right);
			}
		}
		return lytNotices;
	}

	public final LinearLayout lytNoticeDetail() {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		// Raw margins come from getLayoutMarginWidth; a left-side layout gets 70 on the left and
		// 15 on the right before dpToPx, and a right-side layout gets the reverse.
		param.setMargins(
				new C().dpToPx(context,
						getLayoutMarginWidth(isNoticeLayoutLeft, true)), 0,
				new C().dpToPx(context,
						getLayoutMarginWidth(isNoticeLayoutLeft, false)), 0);
		LinearLayout lytNoticePost = new LinearLayout(context);
		lytNoticePost.setLayoutParams(param);
		lytNoticePost.setPadding(new C().dpToPx(context, 10),
				new C().dpToPx(context, 20), new C().dpToPx(context, 10),
				new C().dpToPx(context, 20));
		lytNoticePost.setOrientation(LinearLayout.VERTICAL);
		lytNoticePost.setGravity(Gravity.CENTER);
		// Starts GONE, so it takes up no space until it is shown.
		lytNoticePost.setVisibility(View.GONE);
		// The children are added in this order: time, title, content.
		lytNoticePost.addView(txtNoticePostTime());
		lytNoticePost.addView(txtNoticePostTitle());
		lytNoticePost.addView(txtNoticePostContent());
		// Only drag handling is attached to the panel; it gets no touch listener.
		callBack.addDragListerner(lytNoticePost);
		return lytNoticePost;
	}

	/**
	 * Builds a 50 square image with 8 padding, the caller's id and drawable, and both touch and
	 * drag handling.
	 */
	public final ImageView imgNotice(int id, int drawableId) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				new C().dpToPx(context, 50), new C().dpToPx(context, 50));
		ImageView img = new ImageView(context);
		img.setLayoutParams(param);
		img.setId(id);
		img.setImageResource(drawableId);
		img.setPadding(new C().dpToPx(context, 8),
				new C().dpToPx(context, 8), new C().dpToPx(context, 8),
				new C().dpToPx(context, 8));
		callBack.addTouchListerner(img);
		callBack.addDragListerner(img);
		return img;
	}

	/**
	 * Stacks up to five children in a 50 square: white ring, main icon, optional count badge, and
	 * an optional mini ring with the app icon.
	 */
	public final RelativeLayout lytRelativeIcon(String pkgName,
			final int postCount, int index) {
		RelativeLayout layout;
		try {
			final int size = new C().dpToPx(context, 50);
			LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(size,
					size);

			layout = new RelativeLayout(context);
			// Path of the package's stored picture; whether that file exists chooses between
			// picture and app icon here and in setNoticeIcon.
			String strIcon = C.EXT_STORAGE_DIR + "/" + pkgName + ".pg";
			layout.setLayoutParams(pr);
			layout.setContentDescription(pkgName);
			// RelativeLayout draws children in the order they are added, so the main icon covers
			// the ring and the mini icon covers its mini ring.
			layout.addView(imgRingBackground(size, strIcon));
			// A size of -1 equals MATCH_PARENT, so the icon fills the 50 square; its id is derived
			// from index.
			layout.addView(imgNoticeIcon(index, pkgName, -1, strIcon));

			if (cBoxShowNoticeCount) {
				layout.addView(txtPostCount(postCount));
			}
			File fileIcon = new File(strIcon);
			// The mini app icon appears only when the stored picture fills the main slot, so the
			// app icon is still shown.
			if (fileIcon.exists() && cBoxShowSenderPicture) {
				layout.addView(imgMiniRingBackground());
				layout.addView(imgMiniIcon(pkgName));
			}
			return layout;
		} catch (NameNotFoundException e) {
			new MyCLocker(context).saveErrorLog(null, e);
			return null;
		}
	}

	/**
	 * A white square of the given size goes through handleImage and is padded by PADDING_BG_IMG on
	 * every side.
	 */
	private final ImageView imgRingBackground(int size, String strIcon) {
		RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(size,
				size);
		ImageView img = new ImageView(context);
		Bitmap bmIcon = getRoundIconBackground(size);
		img.setImageBitmap(handleImage(bmIcon));
		img.setLayoutParams(pr);
		int padding = new C().dpToPx(context, PADDING_BG_IMG);
		img.setPadding(padding, padding, padding, padding);
		return img;
	}

	private final ImageView imgNoticeIcon(int currentNoticeIndex,
			String pkgName, int size, String strIcon) {
		RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(size,
				size);
		ImageView img = new ImageView(context);
		img.setId(getNoticeContentImgId(currentNoticeIndex));
		img.setLayoutParams(pr);
		img.setContentDescription(pkgName);
		setNoticeIcon(img, pkgName, strIcon);
		callBack.addTouchListerner(img);
		callBack.addDragListerner(img);
		return img;
	}

	private final TextView txtPostCount(int postCount) {
		int size = new C().dpToPx(context, MINI_ICON_SIZE);
		int margin = new C().dpToPx(context, MINI_ICON_MARG);
		RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(size,
				size);
		// Up to 9 the badge is a square; from 10, for example "12", the width wraps the text and
		// the height stays fixed.
		if (postCount > 9) {
			pr = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, size);
		}
		pr.setMargins(margin, margin, margin, 0);
		pr.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Top corner on the side opposite the notice layout.
		pr.addRule(getLayoutPosition(!isNoticeLayoutLeft));// 9=left
		TextView txt = new TextView(context);
		txt.setLayoutParams(pr);
		txt.setText(postCount + "");
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		txt.setTextColor(Color.WHITE);
		txt.setTypeface(Typeface.DEFAULT_BOLD);
		txt.setPadding(new C().dpToPx(context, 2), 0,
				new C().dpToPx(context, 2), 0);
		txt.setBackgroundResource(R.drawable.shape_notice_count);
		txt.setGravity(Gravity.CENTER);
		return txt;
	}

	private final ImageView imgMiniRingBackground() {
		int size = new C().dpToPx(context, MINI_ICON_SIZE);
		int margin = new C().dpToPx(context, MINI_ICON_MARG);
		RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(size,
				size);
		pr.setMargins(margin, margin, margin, margin);
		pr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Bottom corner on the side opposite the notice layout, with the same size and margins as
		// imgMiniIcon, so the ring sits behind it.
		pr.addRule(getLayoutPosition(!isNoticeLayoutLeft));// 9=left
		ImageView img = new ImageView(context);
		Bitmap bmIcon = getRoundIconBackground(size);
		img.setImageBitmap(handleImage(bmIcon));
		img.setLayoutParams(pr);
		return img;
	}

	private final ImageView imgMiniIcon(String pkgName)
			throws NameNotFoundException {
		int size = new C().dpToPx(context, MINI_ICON_SIZE);
		int margin = new C().dpToPx(context, MINI_ICON_MARG);
		RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(size,
				size);
		pr.setMargins(margin, margin, margin, margin);
		pr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pr.addRule(getLayoutPosition(!isNoticeLayoutLeft));// 9=left
		PackageManager pm = context.getPackageManager();
		// Throws NameNotFoundException for a package that isn't installed; the exception passes on
		// to lytRelativeIcon.
		Drawable d = pm.getApplicationIcon(pkgName);
		ImageView img = new ImageView(context);
		img.setLayoutParams(pr);
		img.setImageBitmap(handleImage(cropAppImage(d, CROP_APP)));
		return img;
	}

	private final TextView txtNoticePostTime() {
		TextView txt = new TextView(context);
		txt.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT);
		txt.setGravity(Gravity.CENTER);
		txt.setEllipsize(TruncateAt.END);
		txt.setMaxLines(1);
		// Half alpha dims the time line relative to the title and content.
		txt.setAlpha(0.5f);
		return txt;
	}

	private final TextView txtNoticePostTitle() {
		TextView txt = new TextView(context);
		txt.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		txt.setPadding(0, new C().dpToPx(context, 2), 0, 0);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_TITLE);
		txt.setGravity(Gravity.CENTER);
		txt.setEllipsize(TruncateAt.END);
		txt.setMaxLines(1);
		return txt;
	}

	private final TextView txtNoticePostContent() {
		TextView txt = new TextView(context);
		txt.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		txt.setPadding(0, new C().dpToPx(context, 2), 0, 0);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT);
		txt.setGravity(Gravity.CENTER);
		txt.setEllipsize(TruncateAt.END);
		// Content may take two lines before the end is ellipsized, while time and title take one
		// each.
		txt.setMaxLines(2);
		return txt;
	}

	/**
	 * When isLeft is true this returns ALIGN_PARENT_LEFT, and when false ALIGN_PARENT_RIGHT.
	 */
	private final int getLayoutPosition(boolean isLeft) {
		return isLeft ? RelativeLayout.ALIGN_PARENT_LEFT
				: RelativeLayout.ALIGN_PARENT_RIGHT;
	}

	private final int getLayoutMarginWidth(boolean isNoticeLayoutLeft,
			boolean isLeft) {
		// Returns raw values before dpToPx: the wide 70 margin goes on the layout's own side and
		// 15 on the other side.
		if (isNoticeLayoutLeft) {
			return isLeft ? 70 : 15;
		} else {
			return isLeft ? 15 : 70;
		}
	}

	private final void setNoticeIcon(ImageView img, String pkgName,
			String strIcon) {
		try {
			int padding;
			PackageManager pm = context.getPackageManager();
			// Same test as lytRelativeIcon: a stored picture is used only when the file exists and
			// the sender-picture option is on.
			if (new File(strIcon).exists() && cBoxShowSenderPicture) {
				padding = new C().dpToPx(context, PADDING_BG_IMG);
				padding = padding + new C().dpToPx(context, 2);
				Bitmap b = BitmapFactory.decodeFile(strIcon);
				img.setImageBitmap(handleImage(cropAppImage(b, CROP_SENDER)));
			} else {
				Drawable d = pm.getApplicationIcon(pkgName);
				padding = new C().dpToPx(context, PADDING_BG_IMG);
				// Both branches pad by dpToPx(5) plus dpToPx(2), so pictures and app icons sit
				// equally inside the white ring.
				padding = padding + new C().dpToPx(context, 2);
				img.setImageBitmap(handleImage(cropAppImage(d, CROP_APP)));
			}
			img.setPadding(padding, padding, padding, padding);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private final int getNoticeContentImgId(int currentNoticeIndex) {
		// Example: index 3 gives id -7997.
		return currentNoticeIndex - 8000;
	}

	/**
	 * 取得圓形Icon背景
	 */
	private Bitmap getRoundIconBackground(int size) {
		Bitmap bitmap;
		try {
			// Filled solid white; if creation throws, null is returned.
			bitmap = Bitmap.createBitmap(size, size, Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * A BitmapDrawable gives its bitmap; any other drawable (adaptive, vector) is drawn at its
	 * intrinsic size first.
	 */
	private final Bitmap cropAppImage(Drawable bmIcon, float cropSize) {
		Bitmap bm;
		if (bmIcon instanceof BitmapDrawable) {
			bm = ((BitmapDrawable) bmIcon).getBitmap();
		} else {
			// Other drawable types have no bitmap to return, so one is drawn at the intrinsic
			// size; setBounds makes draw cover the whole bitmap.
			bm = Bitmap.createBitmap(bmIcon.getIntrinsicWidth(), bmIcon.getIntrinsicHeight(), Config.ARGB_8888);
			bmIcon.setBounds(0, 0, bm.getWidth(), bm.getHeight());
			bmIcon.draw(new Canvas(bm));
		}
		// Example: a 192 by 192 icon with crop 0.7 gives w = 134 and startX = (192 - 134) / 2 =
		// 29, keeping the centre.
		int w = (int) (bm.getWidth() * cropSize);
		int h = (int) (bm.getHeight() * cropSize);
		int startX = (bm.getWidth() - w) / 2;
		int startY = (bm.getHeight() - h) / 2;
		return Bitmap.createBitmap(bm, startX, startY, w, h);
	}

	private final Bitmap cropAppImage(Bitmap bmIcon, float cropSize) {
		// Same centre crop for a decoded file; a 200 by 200 picture at 0.8 keeps 160 by 160 from
		// offset 20.
		int w = (int) (bmIcon.getWidth() * cropSize);
		int h = (int) (bmIcon.getHeight() * cropSize);
		int startX = (bmIcon.getWidth() - w) / 2;
		int startY = (bmIcon.getHeight() - h) / 2;
		return Bitmap.createBitmap(bmIcon, startX, startY, w,
				h);

	}

	private final Bitmap handleImage(Bitmap bmIcon) {
		// Every image built here goes through this call with the same value, 50.
		return new BitmapUtils(context).getRoundedCornerBitmap(bmIcon, 50);
	}

	/**
	 * Lets the owner of these views attach drag and touch handling to the views that need it.
	 */
	public static interface MyViewGroupCallBack {

		public void addDragListerner(View v);

		public void addTouchListerner(View v);
	}
}
