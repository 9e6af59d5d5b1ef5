/*
 * Tracks device tilt by trying four sensor sources in turn: rotation vector, then orientation,
 * then game rotation vector, then accelerometer with magnetic field and gravity. start() registers
 * the first and queues 100 ms checks that register the next source while no event has arrived.
 * Earlier listeners stay registered, so whichever source reports first wins. Its first event
 * unregisters the other listeners and sets isSensorOk, which ends the chain. Every later event is
 * turned into two angles in degrees and pushed to the guide view and the ICameraPosition callback
 * until stop() unregisters everything. A torch flag is also kept in private SharedPreferences.
 */
package com.lorvarex.mfoot.sdk.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

public class LevelSensorManager {

	private SensorManager mSensorManager;
	private PhotoGuideView2 mPhotoGuideView;
	private ICameraPosition mCameraPosition;
	
	public interface ICameraPosition {
		/**
		 * 方向 is the negated roll and 俯仰 the pitch, both in degrees, and timestamp is the
		 * triggering SensorEvent's timestamp.
		 */
		void setSensorAngle(float 方向, float 俯仰, long timestamp);
	}

	public LevelSensorManager(Context context, PhotoGuideView2 photoGuideView, ICameraPosition cameraPosition) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mPhotoGuideView = photoGuideView;
		mCameraPosition = cameraPosition;
		
		viewForPostDelay = photoGuideView;
	}

	public void start() {
		// Reset so that the first event of this run picks the source again and drops the other
		// listeners.
		isSensorOk = false;
		
		// begin with the rotation vector sensor
		start(1);
		
		continueStart();
	}

	private View viewForPostDelay = null;
	/**
	 * Only one check is pending at a time, because each check posts the next only when it runs, so
	 * stop() can cancel the chain through this one reference.
	 */
	private Runnable pendingCheck = null;
	// falls back to the next sensor source if no event arrived within 100 ms
	private void continueStart() {
		mPhotoGuideView.postDelayed(pendingCheck = new Runnable() {
			
			@Override
			public void run() {
				if(isSensorOk) {
					// ok
				} else {
					// Trace with a silent device: source 1 at 0 ms, source 0 at 100 ms, source 2
					// at 200 ms, source 3 at 300 ms. No check follows source 3, so it is the last
					// fallback.
					if (_sensorType == 1) {
						start(0);
						continueStart();
					} else if (_sensorType == 0) {
						start(2);
						continueStart();
					} else if (_sensorType == 2) {
						start(3);
					}
				}
			}
		}, 100);
	}
	
	private boolean isSensorOk = false;
	private int _sensorType = 0;
	// type: 0 = orientation, 1 = rotation vector, 2 = game rotation vector, 3 = accelerometer/magnetic field/gravity
	private void start(int type) {
		// The pending check reads this to choose which source to try next.
		_sensorType = type;
		if (type == 0) {
			mSensorManager.registerListener(listener_0, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_FASTEST);
		} else if (type == 1) {
			mSensorManager.registerListener(listener_1, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_FASTEST);
		} else if (type == 2) {
			mSensorManager.registerListener(listener_2, mSensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_FASTEST);
		} else if (type == 3) {
			// One listener serves all three raw sensors, and _onSensorChanged tells them apart by
			// the event's sensor type.
			mSensorManager.registerListener(listener_3, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
			mSensorManager.registerListener(listener_3, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_FASTEST);
			mSensorManager.registerListener(listener_3, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_FASTEST);
		} else {
			// Only reachable with a type outside 0 to 3.
			throw new IllegalArgumentException("type:" + type);
		}
	}

	private SensorEventListener listener_0 = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		public void onSensorChanged(SensorEvent event) {
			_onSensorChanged(event);
		}
	};
	
	private SensorEventListener listener_1 = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		public void onSensorChanged(SensorEvent event) {
			_onSensorChanged(event);
		}
	};
	
	private SensorEventListener listener_2 = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		public void onSensorChanged(SensorEvent event) {
			_onSensorChanged(event);
		}
	};
	
	private SensorEventListener listener_3 = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		public void onSensorChanged(SensorEvent event) {
			_onSensorChanged(event);
		}
	};

	/**
	 * Removing the pending check first stops a queued fallback from registering a sensor again
	 * after the listeners are gone.
	 */
	public void stop() {
		mPhotoGuideView.removeCallbacks(pendingCheck);
		mSensorManager.unregisterListener(listener_0);
		mSensorManager.unregisterListener(listener_1);
		mSensorManager.unregisterListener(listener_2);
		mSensorManager.unregisterListener(listener_3);
	}

	public void _onSensorChanged(SensorEvent event) {
		float[] fValues = event.values;
		int type = event.sensor.getType();
		
		// Done only on the first event. Source 3 shares listener_3, so its three raw sensors all
		// stay registered.
		if (!isSensorOk) {
			if (type == Sensor.TYPE_ORIENTATION) {
				mSensorManager.unregisterListener(listener_1);
				mSensorManager.unregisterListener(listener_2);
				mSensorManager.unregisterListener(listener_3);
			} else if (type == Sensor.TYPE_ROTATION_VECTOR) {
				mSensorManager.unregisterListener(listener_0);
				mSensorManager.unregisterListener(listener_2);
				mSensorManager.unregisterListener(listener_3);
			} else if (type == Sensor.TYPE_GAME_ROTATION_VECTOR) {
				mSensorManager.unregisterListener(listener_0);
				mSensorManager.unregisterListener(listener_1);
				mSensorManager.unregisterListener(listener_3);
			} else if (type == Sensor.TYPE_ACCELEROMETER || type == Sensor.TYPE_MAGNETIC_FIELD || type == Sensor.TYPE_GRAVITY) {
				mSensorManager.unregisterListener(listener_0);
				mSensorManager.unregisterListener(listener_1);
				mSensorManager.unregisterListener(listener_2);
			}
		}
		isSensorOk = true;
		
		float 方向;
		float 俯仰;
		
		if (type == Sensor.TYPE_ACCELEROMETER || type == Sensor.TYPE_MAGNETIC_FIELD || type == Sensor.TYPE_GRAVITY) {
			float[] rotationMatrix = new float[9];
			float[] values = new float[3];
			
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// Copied because the platform may reuse the event's values array between
				// callbacks.
				accelerometerData = event.values.clone();
				
			} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				hasMagneticData = true;
				magneticData = event.values.clone();
				
			} else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
				hasGravityData = true;
				gravityData = event.values.clone();
				
			}
			
			// Once any magnetic reading has arrived it is preferred over gravity and is paired with
			// the accelerometer values. Otherwise pitch and roll come from gravity alone. Before
			// either has arrived, nothing is reported.
			if (hasMagneticData == true) {
				// Returns false when no matrix can be built, for example while accelerometerData
				// still holds its initial zeros because a magnetic reading came first. Such events
				// report nothing.
				if (!SensorManager.getRotationMatrix(rotationMatrix, 
						null, accelerometerData, magneticData)) {
					return;
				}
				
			} else if (hasGravityData == true) {
				// only the gravity row of the matrix is needed for pitch and roll
				float norm = (float) Math.sqrt(gravityData[0] * gravityData[0]
						+ gravityData[1] * gravityData[1] + gravityData[2] * gravityData[2]);
				// getOrientation takes pitch from asin(-R[7]) and roll from atan2(-R[6], R[8]), so
				// the normalized gravity row is enough. For example, gravity (0, 0, 9.81) becomes
				// (0, 0, 1), which gives pitch 0 and roll 0.
				rotationMatrix[6] = gravityData[0] / norm;
				rotationMatrix[7] = gravityData[1] / norm;
				rotationMatrix[8] = gravityData[2] / norm;
				
			} else {
				return;
			}
			
			SensorManager.getOrientation(rotationMatrix, values);
			
			// 处理数据
			if (mOrientation == null) {
				// The first sample seeds the filter so it does not start from zero.
				mOrientation = values.clone();
				
			} else {
				// Exponential low-pass filter: each reading moves the average by 1%. For example,
				// an average of 0 and a reading of 1 rad give 0.01 rad.
				final float coefficient = 0.01f;
				mOrientation[0] = mOrientation[0] * (1 - coefficient) + values[0] * coefficient;
				mOrientation[1] = mOrientation[1] * (1 - coefficient) + values[1] * coefficient;
				mOrientation[2] = mOrientation[2] * (1 - coefficient) + values[2] * coefficient;
			}
			
			// Example: a filtered roll of 0.5 rad gives 方向 of about -28.6.
			方向 = -(float) Math.toDegrees(mOrientation[2]);
			俯仰 = (float) Math.toDegrees(mOrientation[1]);
			
		} else if (type == Sensor.TYPE_GAME_ROTATION_VECTOR || type == Sensor.TYPE_ROTATION_VECTOR) {
			float[] rMat = new float[9];
			float[] orient = new float[3];
			// The rotation-vector sources are reported unfiltered, one event at a time.
			SensorManager.getRotationMatrixFromVector(rMat, fValues);
			SensorManager.getOrientation(rMat, orient);
			方向 = -(float) Math.toDegrees(orient[2]);
			俯仰 = (float) Math.toDegrees(orient[1]);
			
		} else if (type == Sensor.TYPE_ORIENTATION) {
			// This sensor already reports degrees, with pitch at index 1 and roll at index 2, so
			// neither value is converted or negated.
			方向 = fValues[2];
			俯仰 = fValues[1];
			
		} else {
			return;
			
		}
		
		if (mPhotoGuideView != null)
			mPhotoGuideView.setSensorAngle(方向, 俯仰);
		if (mCameraPosition != null)
			mCameraPosition.setSensorAngle(方向, 俯仰, event.timestamp);
	}

	// 新的角度计算方法
	private float[] mOrientation = null;
	/**
	 * These flags and buffers persist across events because each raw sensor reports separately.
	 * The buffers start as zeros.
	 */
	private boolean hasMagneticData = false;
	private boolean hasGravityData = false;
	private float[] accelerometerData = new float[3];
	private float[] gravityData = new float[3];
	private float[] magneticData = new float[3];
	private static final float FILTER_COEFFICIENT = 0.01f;
	private static final String TAG = "com.lorvarex.mfoot.sdk.camera.LevelSensorManager";
	
	private static final String key = "mfoot.isTorch";
	
	/**
	 * Returns true when the flag has never been saved.
	 */
	private static boolean getTorch(Context context) {
		SharedPreferences sp = context.getSharedPreferences("mfoot", Context.MODE_PRIVATE);
		return sp.getBoolean(key, true);
	}
	private static void saveTorch(Context context, boolean isTorch) {
		SharedPreferences sp = context.getSharedPreferences("mfoot", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(key, isTorch);
		// commit() writes synchronously on the calling thread.
		edit.commit();
	}
}
