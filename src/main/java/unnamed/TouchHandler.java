package unnamed;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.daldavel.wrapper.function.CFunction;
import com.daldavel.wrapper.kernel.CEventHandler;
import com.daldavel.wrapper.kernel.CWrapperData;

import java.util.HashSet;

/**
 * Forwards touches to the engine event handler, but only while they stay inside bounds. Finger ids
 * are pointer id + 1, so pointer 0 becomes finger 1.
 */
public class TouchHandler implements View.OnTouchListener {

    private HashSet<Integer> outsideFingers = new HashSet<Integer>();
    private RectF bounds = new RectF();
    private CEventHandler eventHandler = null;
    
	public TouchHandler(CEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}
	
	private float clampWidth(float x) {
		if (x < 0) return 0;
		return Math.min(x, bounds.width());
	}

	private float clampHeight(float y) {
		if (y < 0) return 0;
		return Math.min(y, bounds.height());
	}
	
	/**
	 * Only the three action types below reach here. Any other type would be sent as 0.
	 */
	private void sendEvent(int type, float x, float y, int idx, int numPts) {
		// 엔진 이벤트 종류: 1 누름, 2 이동, 3 뗌
		int gamaType = 0;
		switch(type) {
		case MotionEvent.ACTION_MOVE:
			gamaType = 2;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			gamaType = 1;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			gamaType = 3;
			break;
		}
		
		Point pointOriginal;
		// Uses the same monitor as updateBounds while converting display coordinates.
		synchronized (this) {
			// 해상도 변환
			pointOriginal = CFunction.convertDisplaytoOriginal(new Point((int)x, (int)y));
		}

		eventHandler.addEvent(gamaType, pointOriginal.x, pointOriginal.y, idx, numPts);
	}

	private boolean contains(float x, float y) {
		return bounds.contains(x, y);
	}

	private boolean handlePointerDown(MotionEvent event) {
		int numPts = event.getPointerCount();
		int action = event.getAction();
		// Same bit layout as the MotionEvent pointer index. For example, action 0x0105 gives index
		// 1.
		int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int fingerId = event.getPointerId(pointerIndex) + 1;
		
		float x = event.getX(pointerIndex);
		float y = event.getY(pointerIndex);

		// A touch that starts outside bounds sends nothing and is marked out, so that it is
		// reported as a new press if it moves inside.
		if (!contains(x, y)) {
			outsideFingers.add(fingerId);
			return true;
		}
		sendEvent(MotionEvent.ACTION_POINTER_DOWN, x, y, fingerId, numPts);
		return true;
	}

	private boolean handlePointerUp(MotionEvent event) {
		int numPts = event.getPointerCount();
		int action = event.getAction();
		int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int fingerId = event.getPointerId(pointerIndex) + 1;
		
		float x = event.getX(pointerIndex);
		float y = event.getY(pointerIndex);
		
		// Lifting a finger marked out, or outside bounds, sends nothing, because handleMove already
		// sent an up when the finger left. The finger is cleared so its id can be reused.
		if (outsideFingers.remove(fingerId) || !contains(x, y)) {
			return true;
		}
		sendEvent(MotionEvent.ACTION_POINTER_UP, x, y, fingerId, numPts);
		return true;
	}
    
	private boolean handleMove(MotionEvent event) {
		int numPts = event.getPointerCount();
		for (int i = 0; i < numPts; i++) {
			float x = event.getX(i);
			float y = event.getY(i);
			int fingerId = event.getPointerId(i) + 1;
			int type = MotionEvent.ACTION_MOVE;

			// A finger marked as out that comes back inside is reported as a new press.
			if (contains(x, y)) {
				if (outsideFingers.remove(fingerId)) {
					type = MotionEvent.ACTION_POINTER_DOWN;
				}
			} else if (!outsideFingers.contains(fingerId)) {
				outsideFingers.add(fingerId);
				x = clampWidth(x);
				y = clampHeight(y);
				type = MotionEvent.ACTION_POINTER_UP;
			} else continue;

			sendEvent(type, x, y, fingerId, numPts);
		}

		return true;
	}
	
	/**
	 * Until this runs, bounds is empty, so every touch is dropped.
	 */
	public synchronized void updateBounds() {
		CWrapperData data = CWrapperData.getInstance();
		bounds.set(0, 0, data.getDisplayWidth(), data.getDisplayHeight());
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The first and last finger share the pointer handlers, and their index bits are 0.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			return handlePointerDown(event);

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			return handlePointerUp(event);
			
		case MotionEvent.ACTION_MOVE:
			return handleMove(event);

		case MotionEvent.ACTION_CANCEL:
			// The fingers still inside are released, and those marked out are forgotten.
			for (int i = 0; i < event.getPointerCount(); i++) {
				int fingerId = event.getPointerId(i) + 1;
				if (!outsideFingers.contains(fingerId)) {
					sendEvent(MotionEvent.ACTION_POINTER_UP, clampWidth(event.getX(i)),
							clampHeight(event.getY(i)), fingerId, event.getPointerCount());
				}
			}
			outsideFingers.clear();
			return true;
		}
		
		// Consumes every other event, so the view keeps receiving the gesture.
		return true;
	}

}
