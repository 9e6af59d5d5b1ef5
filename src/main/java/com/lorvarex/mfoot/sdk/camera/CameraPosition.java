/*
 * Records tilt-sensor samples while a picture is being taken and reduces them to one camera angle
 * for an exposure window. beginTakeCameraAngle clears the shared sample list and turns recording
 * on, and setSensorAngle appends samples only while recording is on. getCameraAngle then turns
 * recording off and keeps only the samples inside the middle half of the exposure. It returns
 * their averaged x and y angles, together with the chosen samples as JSON, in a CameraAngle.
 */
package com.lorvarex.mfoot.sdk.camera;

import android.os.SystemClock;

import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.data.CameraAngle;

import java.util.ArrayList;
import java.util.List;

public class CameraPosition implements LevelSensorManager.ICameraPosition {
    private static final String TAG = "CameraPosition";
    private static final long ExposureTime = 1000l * 1000 * 41;

    /**
     * Samples stay here after getCameraAngle and are dropped only by the next beginTakeCameraAngle
     * or by endTakeCameraAngle.
     */
    private ArrayList<AngleData> list = new ArrayList<AngleData>();


    private boolean isTakingPicture = false;

    public void beginTakeCameraAngle() {
        // Clearing before enabling means the average never mixes in samples from an earlier
        // capture.
        list.clear();
        isTakingPicture = true;
    }

    public void endTakeCameraAngle() {
        isTakingPicture = false;
        list.clear();
    }

    @Override
    public void setSensorAngle(float xangle, float yangle, long stime) {
        // Samples that arrive outside a capture are discarded.
        if (isTakingPicture) {
            list.add(new AngleData(xangle, yangle, stime));
        }
    }

    public CameraAngle getCameraAngle(long starttime, long endtime) {
        // Recording stops before the list is read, so no sample is appended while getBestAngleData
        // walks and indexes it.
        isTakingPicture = false;
        return getCameraAngle(list, starttime, endtime);
    }

    static public CameraAngle getCameraAngle(List<AngleData> list, long starttime, long endtime) {
        if (starttime < 1000) throw new IllegalArgumentException();
        List<AngleData> newlist = getBestAngleData(list, starttime, endtime);

        float angleX = 0;
        float angleY = 0;
        for (AngleData ad : newlist) {
            angleX += ad.xAngle;
            angleY += ad.yAngle;
        }
        // newlist is never empty, because getBestAngleData falls back to a single nearest sample,
        // so these divisions never divide by zero.
        angleX /= newlist.size();
        angleY /= newlist.size();
        CameraAngle ca = new CameraAngle();
        ca.xAngle = angleX;
        ca.yAngle = angleY;
        // rawAngleData holds exactly the samples that were averaged, each with both of its time
        // values.
        ca.rawAngleData = Utils.getGson().toJson(newlist);
        ca.startExposureTime = starttime;
        ca.endExposureTime = endtime;
        return ca;
    }

    public static List<AngleData> getBestAngleData(List<AngleData> list, long starttime, long endtime) {
        // Only samples within the middle half of the exposure window are used
        long starttime1 = starttime + (endtime - starttime) / 4;
        // For starttime 1000 and endtime 2000, starttime1 is 1250 and endtime1 is 1750, and only
        // samples strictly between them count.
        long endtime1 = (endtime - starttime) * 3 / 4 + starttime;
        int realIndex1 = -1;
        int realIndex2 = -1;
        // The time base is chosen from the first sample: converted nanoTime if starttime1 is
        // within 100 s (100e9 ns) of it, otherwise the raw sensor timestamp, otherwise an
        // exception. An empty list fails at get(0). compareTime records the base used, for
        // findNearestAngleData.
        if (Math.abs(starttime1 - list.get(0).systemNanosTime) <= 100l * 1000 * 1000 * 1000) {
            for (int i = 0; i < list.size(); i++) {
                AngleData ad = list.get(i);
                ad.compareTime = ad.systemNanosTime;
                if ((ad.systemNanosTime > starttime1) && (ad.systemNanosTime < endtime1)&&(realIndex1 == -1))
                    realIndex1 = i;
                // This loop assumes ascending times: it stops at the first sample at or past
                // endtime1, and realIndex2 ends on the last sample before it.
                if (ad.systemNanosTime >= endtime1) break;
                if (realIndex1 != -1) realIndex2 = i;
            }
        } else if (Math.abs(starttime1 - list.get(0).timestamp) <= 100l * 1000 * 1000 * 1000) {
            for (int i = 0; i < list.size(); i++) {
                AngleData ad = list.get(i);
                ad.compareTime = ad.timestamp;
                if ((ad.timestamp > starttime1) && (ad.timestamp < endtime1)&&(realIndex1 == -1)) realIndex1 = i;
                // This loop has no break, so realIndex2 ends on the last sample after the first
                // match that is still below endtime1.
                if ((ad.timestamp < endtime1) && (realIndex1 != -1)) realIndex2 = i;
            }
        } else {
            throw new IllegalArgumentException("real:" + starttime1 + ",sys:" + list.get(0).systemNanosTime + ",ti:" + list.get(0).timestamp);
        }

        ArrayList<AngleData> newlist = new ArrayList<AngleData>();
        if (realIndex1 != -1) {
            for (int i = realIndex1; i <= realIndex2; i++) {
                newlist.add(list.get(i));
            }
        }
        // If no sample falls inside the middle half, the single sample nearest either end of the
        // full window is used.
        if (newlist.size() == 0) {
            newlist.add(findNearestAngleData(list, starttime, endtime));
        }
        return newlist;
    }

    /**
     * The comparison is against the full window bounds, not the middle half. The strict less-than
     * keeps the earliest sample on ties, and ret stays null only for an empty list.
     */
    private static AngleData findNearestAngleData(List<AngleData> list, long starttime, long endtime) {
        AngleData ret = null;
        long minTime = Long.MAX_VALUE;
        for (AngleData ad : list) {
            long diff = Math.abs(ad.compareTime - starttime);
            if (diff < minTime) {
                minTime = diff;
                ret = ad;
            }
            diff = Math.abs(ad.compareTime - endtime);
            if (diff < minTime) {
                minTime = diff;
                ret = ad;
            }
        }
        if (ret == null) throw new IllegalArgumentException();
        return ret;
    }

    /**
     * One sensor reading, kept in two time bases, so it can be matched against exposure times
     * given in either base.
     */
    public class AngleData {
        long systemNanosTime;
        public float xAngle;
        public float yAngle;
        long timestamp;
        long compareTime;

        public AngleData(float xAngle, float yAngle, long timestamp) {
            // The sample's age relative to the elapsed-realtime clock now is applied to nanoTime.
            // For example, a timestamp 5 ms older than n gives nanoTime minus 5,000,000.
            long n = SystemClock.elapsedRealtimeNanos();

            // Convert the elapsed-realtime timestamp to the System.nanoTime() time base
            this.systemNanosTime = System.nanoTime() + (timestamp - n);
            this.xAngle = xAngle;
            this.yAngle = yAngle;
            this.timestamp = timestamp;
        }

        public String toString()
        {
            String ret =  "time:"+systemNanosTime+",x:"+xAngle+",y:"+yAngle+",t:"+timestamp;
            return ret;
        }
    }
}
