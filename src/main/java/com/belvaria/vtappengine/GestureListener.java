/*
 * Turns Android gestures into engine events sent to SceneManager: a down fires a tap-down event, a
 * single tap fires ESingleTapUpEvent, and scrolls fire start, scrolling and touch-ended events.
 * Long presses and single taps are also handed to the optional Callbacks set by the host.
 * iLastMove holds the time of the last scroll activity, and start and end events are held back
 * until MOVE_TIMEOUT has passed since it.
 */
package com.belvaria.vtappengine;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.scenes.SceneManager;

import java.util.HashMap;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {

	public static final long MOVE_TIMEOUT = 1000; // milliseconds

	private Callbacks callbacks;

	public long iLastMove = 0;

	public void setCallbacks(Callbacks c) {
		callbacks = c;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (callbacks != null) {
			callbacks.onLongPress(e);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// The true result becomes the return of GestureDetector.onTouchEvent, which BaseActivity
		// passes back as handled.
		Event.fireTapDownEventEvent(e.getRawX(), e.getRawY());
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (callbacks != null) {
			// The host callback runs before the scene event is fired.
			callbacks.onSingleTapUp(e);
		}

		HashMap<String, Object> lEventArguments = new HashMap<String, Object>();
		lEventArguments.put("EVENT_ARG_X_1", String.valueOf(e.getRawX()));
		lEventArguments.put("EVENT_ARG_Y_1", String.valueOf(e.getRawY()));
		SceneManager.notifyEvent(new com.belvaria.vtappengine.fsm.Event(
				Event.EEvent.ESingleTapUpEvent, lEventArguments));
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e0, MotionEvent e2, float distanceX,
			float distanceY) {

		HashMap<String, Object> lEventArguments = new HashMap<String, Object>();
		// e0 is the gesture's first event. A start or end event fires only if more than
		// MOVE_TIMEOUT has passed since iLastMove: with iLastMove at 5000 ms and now at 5600 ms
		// the difference of 600 is too small and nothing fires. iLastMove starts at 0, so the
		// first scroll always qualifies.
		switch (e0.getAction()) {
		case MotionEvent.ACTION_DOWN:

			long lPortCurrentTime = System.currentTimeMillis();
			long lTimeDifference = lPortCurrentTime - iLastMove;

			if (lTimeDifference > MOVE_TIMEOUT) {

				lEventArguments.put("EVENT_ARG_X_1",
						String.valueOf(e0.getRawX()));
				lEventArguments.put("EVENT_ARG_Y_1",
						String.valueOf(e0.getRawY()));
				SceneManager.notifyEvent(new com.belvaria.vtappengine.fsm.Event(
						Event.EEvent.EScrollStartEvent, lEventArguments));
				iLastMove = System.currentTimeMillis();
			}

			break;

		case MotionEvent.ACTION_UP:

			long lPortCurrentTime1 = System.currentTimeMillis();
			long lTimeDifference1 = lPortCurrentTime1 - iLastMove;

			if (lTimeDifference1 > MOVE_TIMEOUT) {

				lEventArguments.put("EVENT_ARG_X_1",
						String.valueOf(e0.getRawX()));
				lEventArguments.put("EVENT_ARG_Y_1",
						String.valueOf(e0.getRawY()));
				SceneManager.notifyEvent(new com.belvaria.vtappengine.fsm.Event(
						Event.EEvent.ETouchEndedEvent, lEventArguments));
				iLastMove = System.currentTimeMillis();
			}
			break;

		}

		switch (e2.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Each move refreshes iLastMove, so a further start event needs a pause of over one
			// second; the scrolling event carries the gesture's starting point from e0 with the
			// distances since the last onScroll.
			iLastMove = System.currentTimeMillis();
			lEventArguments.put("EVENT_ARG_X_1",
					String.valueOf(e0.getRawX()));
			lEventArguments.put("EVENT_ARG_Y_1",
					String.valueOf(e0.getRawY()));

			lEventArguments.put("EVENT_ARG_DISTANCE_X",
					String.valueOf(distanceX));
			lEventArguments.put("EVENT_ARG_DISTANCE_Y",
					String.valueOf(distanceY));

			SceneManager.notifyEvent(new com.belvaria.vtappengine.fsm.Event(
					Event.EEvent.EScrollingEvent, lEventArguments));
			break;

		}

		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are consumed without firing any event.
		return true;
	}

	public interface Callbacks {
		void onSingleTapUp(MotionEvent e);

		void onLongPress(MotionEvent e);

	}

}
