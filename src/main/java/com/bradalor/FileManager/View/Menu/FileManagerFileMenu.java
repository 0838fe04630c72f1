/*
 * Toggles a popup holding the file-button row, sized to whichever file browse view is visible. The
 * constructor inflates the button layout into a ViewFlipper, builds a FileButton over it and wraps
 * it in a focusable PopupWindow. Each event() call dismisses the popup if it is showing. Otherwise
 * it sizes the scroll area, button layout and a scaled background bitmap from the pad view width
 * and the button sizes, then shows the popup above or below the pad view. Nothing is shown when
 * the computed width is 80 or less.
 */
package com.bradalor.FileManager.View.Menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.View.Button.FileButton;
import com.bradalor.FileManager.View.ViewCalc;

public class FileManagerFileMenu {
	/**
	 * These are candidate pad views in priority order; getPadView uses the first one that is
	 * visible.
	 */
	private final int[] PADVIEW_ID = new int[]{
			R.id.GridView_FileBrowse,
			R.id.GridView_FileBrowse_List,
			R.id.HSV_FileBrowse_Info,
			};

	
	private final int POPWIN_BK = R.drawable.spaces_menu_bg;
	private final int POPWIN_HSV_ID = R.id.HSV_FileButton;
	private final int POPWIN_BUTTONLAYOUT_ID = R.id.FrameLayout_FileButton;
	private final int POPWIN_MINWIDTH = 80;
	private final int POPWIN_POS_TYPE_UP = Gravity.LEFT | Gravity.TOP;
	private final int POPWIN_POS_TYPE_DONW = Gravity.LEFT | Gravity.BOTTOM;
	private final int POPWIN_POS_X = 20;
	private final int POPWIN_POS_Y = 10;
	private final int POPWIN_PAD = 10;
	/**
	 * With an interval of Integer.MAX_VALUE milliseconds, startFlipping effectively never switches
	 * to another child.
	 */
	private final int POPWIN_FLIPPER_TIME = Integer.MAX_VALUE;
	/**
	 * The widths of these views are summed by posCale to give the popup's horizontal offset.
	 */
	private final int[] mPopWin_PosCaleList = new int[]{
			R.id.LinearLayout_Directory,
			R.id.ImageButton_Split
			};

	
	private Context mContext = null;
	private PopupWindow mPopupWin = null;
	private ViewFlipper mViewFlipper = null;
	private FileButton mFileButton = null;

	public FileManagerFileMenu(Context context){
		mContext = context;
		initPopupMenu();
	}

	private void initPopupMenu(){
		mViewFlipper = new ViewFlipper(mContext);
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menu_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menu_out));			
		View view = LayoutInflater.from(mContext).inflate(R.layout.poplayout_filebutton, null);
		initView(view);
		mViewFlipper.addView(view);
		mViewFlipper.setFlipInterval(POPWIN_FLIPPER_TIME);
		
		mPopupWin = new PopupWindow(mViewFlipper,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWin.setFocusable(true);
		mPopupWin.update();				
	}
	
	private int initView(View view){
		mFileButton = new FileButton(mContext, view);
		View hsView = view.findViewById(POPWIN_HSV_ID);
		hsView.setPadding(POPWIN_PAD, POPWIN_PAD, POPWIN_PAD, POPWIN_PAD);
		return 0;
	}

	public void event(boolean topShowFlg){
		if(mPopupWin != null){	
			if(mPopupWin.isShowing()){
				mPopupWin.dismiss();
			}else{	
				
				View padView = getPadView();
				View hsView = mPopupWin.getContentView().findViewById(POPWIN_HSV_ID);
				ViewGroup.LayoutParams params = hsView.getLayoutParams();
				// A pad view 600 wide gives 600 - 20 - 20 = 560, which exceeds the 80 minimum, so
				// the popup is shown.
				params.width = padView.getWidth() - POPWIN_POS_X - POPWIN_POS_X;
				if(params.width > POPWIN_MINWIDTH){
					hsView.setLayoutParams(params);
					hsView.scrollTo(0, 0);
					hsView.setWillNotDraw(true);
					
					{
						View buttonLayout = mPopupWin.getContentView().findViewById(POPWIN_BUTTONLAYOUT_ID);
						ViewGroup.LayoutParams buttonLayoutParams = buttonLayout.getLayoutParams();
						// Inside padding this leaves 540. If the buttons total 700, the layout
						// takes 700 and the scroll view scrolls instead of squeezing the buttons.
						int width = params.width - POPWIN_PAD - POPWIN_PAD;
						if(width > mFileButton.mButtonWidthSum){
							buttonLayoutParams.width = width;
						}else{
							buttonLayoutParams.width = mFileButton.mButtonWidthSum;
						}
						buttonLayout.setLayoutParams(buttonLayoutParams);
						buttonLayout.invalidate();
					}
					
					Bitmap bitmap = ((BitmapDrawable)(mContext.getResources().getDrawable(POPWIN_BK))).getBitmap();
					Matrix matrix = new Matrix();
					// A 100x50 bitmap with a scroll width of 560 and a tallest button of 40 scales
					// by 5.6 and (40 + 20) / 50 = 1.2, giving 560x60, which then becomes the popup
					// size.
					float ScaleX = (float)params.width/(float)bitmap.getWidth();
					float ScaleY = (float)(mFileButton.mMaxButtonHeight + POPWIN_PAD + POPWIN_PAD)/(float)bitmap.getHeight();
					matrix.reset();
					matrix.postScale(ScaleX, ScaleY);
					Bitmap matBitmap = Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					mPopupWin.setBackgroundDrawable(new BitmapDrawable(matBitmap));
					mPopupWin.setWidth(matBitmap.getWidth());
					mPopupWin.setHeight(matBitmap.getHeight());
					mPopupWin.update();
					if(topShowFlg){
						// When shown above, it is anchored at the top-left: x is the summed widths
						// plus 20, and y is the pad view top from ViewCalc plus 10.
						mPopupWin.showAtLocation(padView,POPWIN_POS_TYPE_UP, posCale()+POPWIN_POS_X,
								ViewCalc.getViewTop(padView) + POPWIN_POS_Y);
					}else{
						DisplayMetrics dm = new DisplayMetrics();  
						((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);  
						int screenHeight = dm.heightPixels;  
						// With bottom gravity, y counts up from the screen bottom, so screen
						// height minus the pad view bottom from ViewCalc, plus 10, lifts the popup
						// 10 pixels above that bottom.
						mPopupWin.showAtLocation(padView,POPWIN_POS_TYPE_DONW, posCale()+POPWIN_POS_X,
								screenHeight - ViewCalc.getViewBottom(padView) + POPWIN_POS_Y);
					}
					
					
					mViewFlipper.startFlipping();					
				}
			}
		}
	}

	private int posCale(){
		int ret = 0;
		for(int id : mPopWin_PosCaleList){
			ret += ((Activity) mContext).findViewById(id).getWidth();
		}
		return ret;
	}
	
	private View getPadView(){
		for(int id:PADVIEW_ID){
			View v = ((Activity)mContext).findViewById(id);
			if (v.getVisibility() == View.VISIBLE) {
				return v;
			}
		}
		// If no candidate is visible, the first id is used anyway.
		return ((Activity)mContext).findViewById(PADVIEW_ID[0]);
	}

}
