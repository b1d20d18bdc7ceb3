/*
 * A ListView whose rows can be reordered by touch while sort mode is on. Only gestures that start
 * in a strip at the right edge of the display are treated as drags; all others fall through to
 * normal ListView handling. While a drag runs, a bitmap copy of the touched row floats in its own
 * WindowManager window and follows the finger. Near the top or bottom edge the list auto-scrolls,
 * and on release the source and target positions go to the drop listener. The parent interface and
 * a SortableAdapter must be set before touches arrive in sort mode, because the touch path calls
 * both without a null check.
 */
package com.zennolor.psn.android.nwcam.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

/**
 * ドラッグ＆ドロップで並べ替え可能なListView
 * 
 */
public class DragnAndDropView extends ListView{
	
	private static final String TAG = DragnAndDropView.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * Half-transparent fill (alpha 128) drawn behind the floating copy of the dragged row.
	 */
	private static final int MOVING_ITEM_BG_COLOR = Color.argb(128, 0, 0x99, 0xff);
	
	/**
	 * Pixels the list is shifted per move event during auto-scroll: the fast value in the outer
	 * ninth of the list height, the slow one in the rest of the outer quarter.
	 */
	private static final int SCROLL_SPEED_FAST = 25;
	private static final int SCROLL_SPEED_SLOW = 8;
	
	public static final int CAMERA_TYPE = 0;
	public static final int RECORDER_TYPE = 1;
	private Context mContext;
	/**
	 * When false, onTouchEvent hands every event straight to the ListView.
	 */
	private boolean sortMode = false;
	private DragListener mDrag = new DragListenerImpl();
	private DropListener mDrop = new DropListenerImpl();
	private RemoveListener mRemove = new RemoveListenerImpl();
	/**
	 * Set by changePosition and cleared only through resetPositionChange, so a caller can poll
	 * whether stored slots were swapped.
	 */
	private boolean isPositionChange = false;

	private SVDragnAndDropViewInterface mParent = null;
	
	private Bitmap mDragBitmap = null;
	private ImageView mDragView = null;
	private WindowManager.LayoutParams mWindowParams = null;

	/**
	 * Adapter position of the row being dragged; passed as "from" to the drag and drop listeners.
	 */
	private int mFrom = -1;
	private View mRemoveTile = null;
	private Rect mRemoveHit = null;

	/**
	 * Chooses which preference key family changePosition swaps (CAMERA_TYPE or RECORDER_TYPE).
	 */
	private int cameraFlag ;
	private int downX;
	private int eventArea;
	private int beforePoint;
	private int afterPoint;
	/**
	 * Lets the first ACTION_MOVE that sees the parent in sort status start a drag; it is cleared
	 * as soon as that happens.
	 */
	private boolean startStatus;
	

	public boolean isPositionChange() {
		return isPositionChange;
	}

	public void resetPositionChange() {
		this.isPositionChange = false;
	}

	public DragnAndDropView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		startStatus = true;
		mContext = context;
	}

	public DragnAndDropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		startStatus = true;
		mContext = context;
	}
	
	/***
	 * default display width
	 * @return
	 * */
	private int getViewWidth(){
		 // Left edge of the drag strip: the default display's width minus 100 pixels, not this
		 // view's width, so on a 1080-pixel display drags start at x >= 980.
		 WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);      
		 return wm.getDefaultDisplay().getWidth()-100;
	}
	
	public void setParent(SVDragnAndDropViewInterface parent) {
		mParent = parent;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!sortMode) {
			return super.onTouchEvent(event);
		}
		
		// Recomputed on every event so the strip tracks the current display width.
		eventArea = getViewWidth();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		int pointToIndex;
		
		View child;
		
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_MOVE:

			// downX holds the x of the last ACTION_DOWN, so a gesture that began left of the
			// strip stays ordinary scrolling.
			if(downX < eventArea){
				return super.onTouchEvent(event);
			}
			 // A drag can also begin on a move rather than a down, the first time the parent
			 // reports sort status; after that startStatus stays false and this branch is skipped.
			 if(mParent.getSortStatus()&& startStatus) {
				pointToIndex = pointToIndex(event);
				startStatus=false;
				// The finger is over no row (for example a divider), so no drag starts and the
				// event is consumed as unhandled.
				if(pointToIndex < 0) {
					return false;
				}
				
				mFrom = pointToIndex;
				startDrag(0, (int) event.getRawY());
				adapter.setSelectedPosition(pointToIndex);
			} else {
				pointToIndex = -1;
			}
			 int listHeight = getHeight();
			 int listPart = listHeight / 9;
			 int scrollDev = 0;
			 
			 // Auto-scroll starts only once the gesture is at least 500 ms old. With a height of
			 // 900, listPart is 100 and a quarter is 225: y=50 gives -25, y=150 gives -8, y=700
			 // gives 8 and y=850 gives 25.
			 if(event.getEventTime() - event.getDownTime() >= 500L) {
				 if(y < listHeight / 4) {
					 	// 端に近いほど速くスクロールする
						if (y < listPart) {
							scrollDev = -SCROLL_SPEED_FAST;
						} else {
							scrollDev = -SCROLL_SPEED_SLOW;
						}
						
					} else if(y > listHeight - (listHeight / 4)) {
						if (y > listHeight - listPart) {
							scrollDev = SCROLL_SPEED_FAST;
						} else {
							scrollDev = SCROLL_SPEED_SLOW;
						}
					}
			 }
			 

			 // Scrolls by re-anchoring the row at mid-height. Its top is moved by -scrollDev, so a
			 // negative value pushes it down and reveals earlier rows.
			 if(scrollDev != 0) {
					x = 0;
					y = listHeight / 2;
					int target = pointToPosition(x, y);
					// The mid-height probe returned -1 (no row there), so it retries a divider
					// height plus 64 pixels lower.
					if(target == -1) {
						target = pointToPosition(x, y + getDividerHeight() + 64);
					}
					child = getChildByIndex(target);
					if(child != null) {
						setSelectionFromTop(target, child.getTop() - scrollDev);
					}
				}
			 
			 // Only runs while a floating copy exists, which startDrag creates and endDrag
			 // removes.
			 if(mDragView != null) {
					if(mDragView.getHeight() < 0) {
						mDragView.setVisibility(View.INVISIBLE);
					} else {
						mDragView.setVisibility(View.VISIBLE);
					}
					mDragView.setBackgroundColor(MOVING_ITEM_BG_COLOR);
					WindowManager.LayoutParams lp = mWindowParams;

					lp.x = getLeft();
					// Raw screen coordinates are used because the floating view lives in its own
					// window. The 40-pixel offset keeps it just above the finger.
					lp.y = (int) (event.getRawY() - 40.0F);
					
					WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
					wm.updateViewLayout(mDragView, lp);
					
					// pointToIndex may be -1 here when the finger is between rows; the listener
					// and the adapter hover highlight receive it as is.
					if(mDrag != null ) {
						pointToIndex = pointToIndex(event);
						mDrag.drag(mFrom, pointToIndex);
					}
					adapter.setHoverPosition(pointToIndex);
					return true;
				}
			break;
		case MotionEvent.ACTION_DOWN:
				pointToIndex = pointToIndex(event);
					
					// Returning false on ACTION_DOWN means the ListView gets no further events of
					// this gesture, so a touch that starts off any row never drags.
					if(pointToIndex < 0) {
						return false;
					}
					
					// Stored for the rest of the gesture; ACTION_MOVE and ACTION_UP compare it
					// with the strip edge.
					downX = x;
					if(downX < eventArea){
						return super.onTouchEvent(event);
					}
					beforePoint = pointToIndex;
					mFrom = pointToIndex;
					startDrag(0, (int) event.getRawY());
					adapter.setSelectedPosition(pointToIndex);
					return true;
			
		case MotionEvent.ACTION_UP:
			
			if(downX < eventArea){
				return super.onTouchEvent(event);
			}
			// idx can be -1 when the finger is released off any row; DropListenerImpl ignores
			// negative positions.
			if(mDrop != null ) {
				int idx = pointToIndex(event);
				mDrop.drop(mFrom, idx);
				afterPoint = idx ;
				int from = beforePoint;
			}
			// endDrag removes the floating window and calls mParent.endSort. The adapter
			// highlights are then cleared with -1.
			endDrag();
			adapter.setHoverPosition(-1);
			adapter.setSelectedPosition(-1);
			return true;
		// A cancelled or outside gesture ends the drag the same way as ACTION_UP but never calls
		// the drop listener, so the list order is unchanged.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			endDrag();
			adapter.setHoverPosition(-1);
			adapter.setSelectedPosition(-1);
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	/**
	 * ドラッグ中の項目を描画したViewをウィンドウに追加する
	 * 
	 * @param x
	 * @param y
	 * */
	private void startDrag(int x, int y) {
		// mFrom must be a visible row; otherwise getChildByIndex gives no child to copy.
		View item = getChildByIndex(mFrom);
		Bitmap.Config config = Bitmap.Config.ARGB_4444;
		mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), config);
		
		Canvas canvas = new Canvas();
		canvas.setBitmap(mDragBitmap);
		// Renders the row's current appearance into an ARGB_4444 bitmap of the same size, which
		// the floating ImageView shows.
		item.draw(canvas);
		
		mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowParams.height = LayoutParams.WRAP_CONTENT;
		mWindowParams.width = LayoutParams.WRAP_CONTENT;
		mWindowParams.flags = 664;
		// 透過させる
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		// アニメーションなし
		mWindowParams.windowAnimations = 0;
		mWindowParams.x = x;
		// Places the copy 60 pixels above the touch point. The same params object is reused and
		// moved in ACTION_MOVE.
		mWindowParams.y = y - 60;
		
		ImageView v = new ImageView(getContext());
		v.setBackgroundColor(MOVING_ITEM_BG_COLOR);
		
		v.setImageBitmap(mDragBitmap);
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Removes any earlier floating view first, so at most one drag window is attached at a
		// time.
		if(mDragView != null) {
			wm.removeView(mDragView);
		}
		wm.addView(v, mWindowParams);
		mDragView = v;
	}
	
	/**
	 * ドラッグ＆ドロップの終了
	 * */
	private void endDrag() {
		

		// Without a floating view no drag is in progress, so endSort is not called either.
		if(mDragView == null) {
			return;
		} else {
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(mDragView);
			mDragView = null;
			mDragBitmap = null;
			mParent.endSort();
		}
	}

	/**
	 * インデックスから直接Viewを取得する
	 * 
	 * @param index
	 *            対象のインデックス
	 * @return 子Viewにあるインデックス
	 * */
	private View getChildByIndex(int index) {
		// Maps an adapter position to a child index among the rows on screen. With first visible
		// position 10, position 12 is child 2; rows off screen yield null.
		return getChildAt(index - getFirstVisiblePosition());
	}

	/**
	 * 現在タッチしているViewのインデックスを取得する
	 * 
	 * @param event
	 *            MotionEvent
	 * @return 現在タッチしているViewのインデックス
	 * */
	private int pointToIndex(MotionEvent event) {
		return pointToIndex((int) event.getX(), (int) event.getY());
	}

	/**
	 * 現在タッチしているViewのインデックスを取得する
	 * 
	 * @param x
	 *            x座標
	 * @param y
	 *            y座標
	 * @return 現在タッチしているViewのインデックス
	 * */
	private int pointToIndex(int x, int y) {
		// Returns ListView's invalid position (-1) when the point lies over no row.
		return pointToPosition(x, y );
	}

	public void setRemoveTile(View v) {
		mRemoveTile = v;
	}
	
	public void setOnDragListener(DragListener listener) {
		mDrag = listener;
	}
	
	/**
	 * The given DragListener is wrapped, so its drag(from, to) is what gets called on drop.
	 */
	public void setOnDropListener(final DragListener listener) {
		mDrop = new DropListener() {
			public void drop(int from, int to) {
				listener.drag(from, to);
			}
		};
	}
	
	public void setOnRemoveListener(RemoveListener listener) {
		mRemove = listener;
		
	}

	/**
	 * Pushes the mode to the adapter only if one was accepted by setAdapter. The camera flag is
	 * stored for changePosition.
	 */
	public void setSortMode(boolean sortMode, int cameraFlag) {
		if(adapter != null) {
			adapter.setMode(sortMode);
		}
		
		this.sortMode = sortMode;
		this.cameraFlag = cameraFlag;
	}
	
	public boolean isSortMode() {
		return sortMode;
	}
	
	public interface DragListener {
		void drag(int from, int to);
	}
	
	public interface DropListener {
		void drop(int from, int to);
	}
	public interface RemoveListener {
		void remove(int which);
	}
	
	interface SortableAdapter {
		void setHoverPosition(int position);
		void setSelectedPosition(int position);
		void setMode(boolean flag);
	}
	
	class DragListenerImpl implements DragListener {
		public void drag(int from, int to) {
		}
	}
	
	public class DropListenerImpl implements DropListener {
		public void drop(int from, int to) {
			// Ignores no-op and off-row drops. Otherwise it moves the item: with [A,B,C,D], from 1
			// to 3 removes B to give [A,C,D], then inserts at 3 to give [A,C,D,B].
			if(from == to || from < 0 || to < 0) {
				return;
			}
			Adapter adapter = getAdapter();
			// ArrayAdapter.remove drops the first equal item, so with duplicate entries an earlier
			// copy may be the one moved.
			if(adapter != null && adapter instanceof ArrayAdapter) {
				ArrayAdapter<Object> arrayAdapter = (ArrayAdapter<Object>) adapter;
				Object item = adapter.getItem(from);
				arrayAdapter.remove(item);
				arrayAdapter.insert(item, to);
			}
		}
	}
	
	public class RemoveListenerImpl implements RemoveListener {
		public void remove(int which) {
			if(which < 0) {
				return;
			}
			Adapter adapter = getAdapter();
			if(adapter != null && adapter instanceof ArrayAdapter) {
				ArrayAdapter<Object> arrayAdapter = (ArrayAdapter<Object>) adapter;
				Object item = adapter.getItem(which);
				arrayAdapter.remove(item);
			}
		}
	}

	public void setAdapter(ListAdapter adapter) {
		// Adapters that do not implement SortableAdapter are ignored entirely: super.setAdapter is
		// not called and the list keeps its previous adapter.
		if(adapter instanceof SortableAdapter) {
			this.adapter = (SortableAdapter) adapter;
			super.setAdapter(adapter);
		}
	}

	private SortableAdapter adapter;

	private void changePosition(int beforePos, int afterPos) {
		SVLog.log(TAG, "beforePos="+beforePos +", afterPos="+afterPos);
		isPositionChange =true;
		// Swaps every stored setting between two slots in the "PN" preferences. Slot numbers are
		// appended to key prefixes, so beforePos 0 and afterPos 2 swap "PCHI0" with "PCHI2", and
		// likewise for every other key.
		SharedPreferences sp = mContext.getSharedPreferences("PN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		try {
			// 並べ替え前後の位置の設定値を入れ替える
			if (cameraFlag == CAMERA_TYPE) {
				String beforePCHI = sp.getString("PCHI" + beforePos, null);
				String beforePCHNI = sp.getString("PCHNI" + beforePos, null);
				String beforePCHPI = sp.getString("PCHPI" + beforePos, null);
				String beforePCUNI = sp.getString("PCUNI" + beforePos, null);
				String beforePCPI = sp.getString("PCPI" + beforePos, null);
				String beforePCC = sp.getString("PCC" + beforePos, null);
				// A missing key is written back as its default: null for most strings, "" for PCMI
				// and 0 for the ints.
				String beforePCMI = sp.getString("PCMI" + beforePos, "");
				int beforePCMM =  sp.getInt("PCMM" + beforePos, 0);
				int beforePCFRM = sp.getInt("PCFRM" + beforePos, 0);
				int beforePCRDM = sp.getInt("PCRDM" + beforePos, 0);

				String afterPCHI = sp.getString("PCHI" + afterPos, null);
				String afterPCHNI = sp.getString("PCHNI" + afterPos, null);
				String afterPCHPI = sp.getString("PCHPI" + afterPos, null);
				String afterPCUNI = sp.getString("PCUNI" + afterPos, null);
				String afterPCPI = sp.getString("PCPI" + afterPos, null);
				String afterPCC = sp.getString("PCC" + afterPos, null);
				String afterPCMI = sp.getString("PCMI" + afterPos, "");
				int afterPCMM =  sp.getInt("PCMM" + afterPos, 0);
				int afterPCFRM = sp.getInt("PCFRM" + afterPos, 0);
				int afterPCRDM = sp.getInt("PCRDM" + afterPos, 0);

				editor.putString("PCHI" + beforePos, afterPCHI);
				editor.putString("PCHNI" + beforePos, afterPCHNI);
				editor.putString("PCHPI" + beforePos, afterPCHPI);
				editor.putString("PCUNI" + beforePos, afterPCUNI);
				editor.putString("PCPI" + beforePos, afterPCPI);
				editor.putString("PCC" + beforePos, afterPCC);
				editor.putString("PCMI" + beforePos, afterPCMI);
				editor.putInt("PCMM" + beforePos, afterPCMM);
				editor.putInt("PCFRM" + beforePos, afterPCFRM);
				editor.putInt("PCRDM" + beforePos, afterPCRDM);

				editor.putString("PCHI" + afterPos, beforePCHI);
				editor.putString("PCHNI" + afterPos, beforePCHNI);
				editor.putString("PCHPI" + afterPos, beforePCHPI);
				editor.putString("PCUNI" + afterPos, beforePCUNI);
				editor.putString("PCPI" + afterPos, beforePCPI);
				editor.putString("PCC" + afterPos, beforePCC);
				editor.putString("PCMI" + afterPos, beforePCMI);
				editor.putInt("PCMM" + afterPos, beforePCMM);
				editor.putInt("PCFRM" + afterPos, beforePCFRM);
				editor.putInt("PCRDM" + afterPos, beforePCRDM);
				
			} else if (cameraFlag == RECORDER_TYPE) {
				String beforePHI = sp.getString("PHI" + beforePos, null);
				String beforePHNI = sp.getString("PHNI" + beforePos, null);
				String beforePHPI = sp.getString("PHPI" + beforePos, null);
				String beforePUNI = sp.getString("PUNI" + beforePos, null);
				String beforePPI = sp.getString("PPI" + beforePos, null);
				String beforePMI = sp.getString("PMI" + beforePos, "");
				
				int beforePMM =  sp.getInt("PMM" + beforePos, 0);
				int beforePFRM = sp.getInt("PFRM" + beforePos, 0);
				int beforePRDM = sp.getInt("PRDM" + beforePos, 0);
				int beforePLSM = sp.getInt("PLSM" + beforePos, 0);
				// PCPM defaults to 1 instead of 0, so a slot without it receives 1 after the swap.
				int beforePCPM = sp.getInt("PCPM" + beforePos, 1);

				String afterPHI = sp.getString("PHI" + afterPos, null);
				String afterPHNI = sp.getString("PHNI" + afterPos, null);
				String afterPHPI = sp.getString("PHPI" + afterPos, null);
				String afterPUNI = sp.getString("PUNI" + afterPos, null);
				String afterPPI = sp.getString("PPI" + afterPos, null);
				String afterPMI = sp.getString("PMI" + afterPos, "");
				int afterPMM =  sp.getInt("PMM" + afterPos, 0);
				int afterPFRM = sp.getInt("PFRM" + afterPos, 0);
				int afterPRDM = sp.getInt("PRDM" + afterPos, 0);
				int afterPLSM = sp.getInt("PLSM" + afterPos, 0);
				int afterPCPM = sp.getInt("PCPM" + afterPos, 1);

				editor.putString("PHI" + beforePos, afterPHI);
				editor.putString("PHNI" + beforePos, afterPHNI);
				editor.putString("PHPI" + beforePos, afterPHPI);
				editor.putString("PUNI" + beforePos, afterPUNI);
				editor.putString("PPI" + beforePos, afterPPI);
				editor.putString("PMI" + beforePos, afterPMI);
				editor.putInt("PMM" + beforePos, afterPMM);
				editor.putInt("PFRM" + beforePos, afterPFRM);
				editor.putInt("PRDM" + beforePos, afterPRDM);
				editor.putInt("PLSM" + beforePos, afterPLSM);
				editor.putInt("PCPM" + beforePos, afterPCPM);

					editor.putString("PHI" + afterPos, beforePHI);
					editor.putString("PHNI" + afterPos, beforePHNI);
					editor.putString("PHPI" + afterPos, beforePHPI);
					editor.putString("PUNI" + afterPos, beforePUNI);
					editor.putString("PPI" + afterPos, beforePPI);
					editor.putString("PMI" + afterPos, beforePMI);
					editor.putInt("PMM" + afterPos, beforePMM);
					editor.putInt("PFRM" + afterPos, beforePFRM);
					editor.putInt("PRDM" + afterPos, beforePRDM);
					editor.putInt("PLSM" + afterPos, beforePLSM);
					editor.putInt("PCPM" + afterPos, beforePCPM);
			}
				// All puts go out in a single commit, so nothing is stored if an exception is
				// thrown earlier.
				editor.commit();	
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
